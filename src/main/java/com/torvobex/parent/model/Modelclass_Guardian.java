/*
 * Holds one guardian's parent id, names, mobile, email, date of birth, gender and image as
 * strings. The constructor sets them once, and they are exposed through read-only getters.
 */
package com.torvobex.parent.model;

public class Modelclass_Guardian {
    /**
     * No constructor argument fills this, so get_gaurdian_id always returns null.
     */
    String gaurdian_id;
    String gaurdian_parent_id;
    String gaurdian_first_name;
    String gaurdian_last_name;
    String gaurdian_mobile;
    String gaurdian_email;
    /**
     * Kept as text, and no format is checked.
     */
    String gaurdian_dob;
    String gaurdian_gender;
    String gaurdian_image;


    /**
     * The parameters follow the field order after the id. All are strings, so two swapped
     * arguments compile and land under the wrong getters.
     */
    public Modelclass_Guardian( String gaurdian_parent_id, String gaurdian_first_name, String gaurdian_last_name, String gaurdian_mobile, String gaurdian_email, String gaurdian_dob, String gaurdian_gender, String gaurdian_image) {

        this.gaurdian_parent_id = gaurdian_parent_id;
        this.gaurdian_first_name = gaurdian_first_name;
        this.gaurdian_last_name = gaurdian_last_name;
        this.gaurdian_mobile = gaurdian_mobile;
        this.gaurdian_email = gaurdian_email;
        this.gaurdian_dob = gaurdian_dob;
        this.gaurdian_gender = gaurdian_gender;
        this.gaurdian_image = gaurdian_image;
    }

    public String get_gaurdian_id(){return gaurdian_id;}
    public String get_gaurdian_parent_id(){return gaurdian_parent_id;}
    public String get_gaurdian_first_name(){return gaurdian_first_name;}
    public String get_gaurdian_last_name(){return gaurdian_last_name;}
    public String get_gaurdian_mobile(){return gaurdian_mobile;}
    public String get_gaurdian_email(){return gaurdian_email;}
    public String get_gaurdian_dob(){return gaurdian_dob;}
    public String get_gaurdian_gender(){return gaurdian_gender;}
    public String get_gaurdian_image(){return gaurdian_image;}
}
