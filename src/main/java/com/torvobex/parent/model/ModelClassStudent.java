/*
 * Carries one student's name, admission number, profile picture value and id as strings. The
 * constructor sets all four together, and each can then be read or replaced on its own through its
 * getter and setter.
 */
package com.torvobex.parent.model;

public class ModelClassStudent {
    /**
     * These fields are package-private, so other classes in this package can also read and write
     * them directly, past the setters.
     */
    String student_name;
    String student_admission_num;
    String student_profilepicture;
    String studentId;

    /**
     * Stores each argument as given, with no checks, so null or empty strings pass through
     * unchanged to the getters.
     */
    public ModelClassStudent(String student_name, String student_admission_num, String student_profilepicture, String studentId) {
        this.student_name = student_name;
        this.student_admission_num = student_admission_num;
        this.student_profilepicture = student_profilepicture;
        this.studentId = studentId;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getStudent_admission_num() {
        return student_admission_num;
    }

    public void setStudent_admission_num(String student_admission_num) {
        this.student_admission_num = student_admission_num;
    }

    public String getStudent_profilepicture() {
        return student_profilepicture;
    }

    public void setStudent_profilepicture(String student_profilepicture) {
        this.student_profilepicture = student_profilepicture;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
