/*
 * Holds a message's id, from and to ids, subject and date-time as strings from the constructor,
 * with a getter for each.
 */
package com.torvobex.parent.model;

public class msg_chat_details {

    String message_id_local;
    String message_from_id_local;
    String message_to_id_local;
    String message_subject_local;
    String message_date_time_local;
    /**
     * The name and picture fields are never assigned or read here, so they stay null.
     */
    String sender_name_local;
    String receiver_name_local;
    String profile_pic_reciever_local;
    String profile_pic_sender_local;

    /**
     * Takes five strings in id, from, to, subject, date-time order. Swapping any two still
     * compiles but stores them under the wrong getters.
     */
    public msg_chat_details(String message_id_local, String message_from_id_local, String message_to_id_local, String message_subject_local, String message_date_time_local) {

        this.message_id_local = message_id_local;
        this.message_from_id_local = message_from_id_local;
        this.message_to_id_local = message_to_id_local;
        this.message_subject_local = message_subject_local;
        this.message_date_time_local = message_date_time_local;
    }

    public String get_message_id_local(){return message_id_local;}
    public String get_message_from_id_local(){return message_from_id_local;}
    public String get_message_to_id_local(){return message_to_id_local;}
    public String get_message_subject_local(){return message_subject_local;}
    public String get_message_date_time_local(){return message_date_time_local;}
}
