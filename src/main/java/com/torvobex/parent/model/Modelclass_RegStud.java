/*
 * Holds a guardian-style record of parent id, names, mobile, email and image strings, taken from
 * the constructor and read through getters only.
 */
package com.torvobex.parent.model;

public class Modelclass_RegStud {
    /**
     * The id, date of birth and gender fields get no value from the constructor and have no
     * setters, so their getters always return null.
     */
    String gaurdian_id;
    String gaurdian_parent_id;
    String gaurdian_first_name;
    String gaurdian_last_name;
    String gaurdian_mobile;
    String gaurdian_email;
    String gaurdian_dob;
    String gaurdian_gender;
    String gaurdian_image;

    /**
     * Has the same fields as the guardian model, but this six-argument constructor skips date of
     * birth and gender.
     */
    public Modelclass_RegStud(String gaurdian_parent_id, String gaurdian_first_name, String gaurdian_last_name,
                              String gaurdian_mobile, String gaurdian_email, String gaurdian_image) {
        this.gaurdian_parent_id = gaurdian_parent_id;
        this.gaurdian_first_name = gaurdian_first_name;
        this.gaurdian_last_name = gaurdian_last_name;
        this.gaurdian_mobile = gaurdian_mobile;
        this.gaurdian_email = gaurdian_email;
        this.gaurdian_image = gaurdian_image;
        // dob and gender left null
    }

    // Getters
    public String get_gaurdian_id() { return gaurdian_id; }
    public String get_gaurdian_parent_id() { return gaurdian_parent_id; }
    public String get_gaurdian_first_name() { return gaurdian_first_name; }
    public String get_gaurdian_last_name() { return gaurdian_last_name; }
    public String get_gaurdian_mobile() { return gaurdian_mobile; }
    public String get_gaurdian_email() { return gaurdian_email; }
    public String get_gaurdian_dob() { return gaurdian_dob; }
    public String get_gaurdian_gender() { return gaurdian_gender; }
    public String get_gaurdian_image() { return gaurdian_image; }
}
