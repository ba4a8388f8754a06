/*
 * Holds one message with id, from and to ids, subject, date-time, sender and receiver names and
 * both profile pictures, all as strings. The constructor sets them and getters read them back.
 * Only code in this package, reaching the package-private fields directly, can change them
 * afterwards.
 */
package com.torvobex.parent.model;

public class msg_modelclass {

    String message_id_local;
    String message_from_id_local;
    String message_to_id_local;
    String message_subject_local;
    /**
     * The date-time is kept as text, so comparing two values orders them by characters, not by
     * time.
     */
    String message_date_time_local;
    String sender_name_local;
    String receiver_name_local;
    String profile_pic_reciever_local;
    String profile_pic_sender_local;

    /**
     * Takes nine string arguments in field order, with the receiver picture before the sender
     * picture. Since all share one type, a swapped pair compiles and ends up under the wrong
     * getters.
     */
    public msg_modelclass(String message_id_local, String message_from_id_local, String message_to_id_local, String message_subject_local, String message_date_time_local, String sender_name_local, String receiver_name_local, String profile_pic_reciever_local, String profile_pic_sender_local) {

        this.message_id_local = message_id_local;
        this.message_from_id_local = message_from_id_local;
        this.message_to_id_local = message_to_id_local;
        this.message_subject_local = message_subject_local;
        this.message_date_time_local = message_date_time_local;
        this.sender_name_local = sender_name_local;
        this.receiver_name_local = receiver_name_local;
        this.profile_pic_reciever_local = profile_pic_reciever_local;
        this.profile_pic_sender_local = profile_pic_sender_local;
    }

    public String get_message_id_local(){return message_id_local;}
    public String get_message_from_id_local(){return message_from_id_local;}
    public String get_message_to_id_local(){return message_to_id_local;}
    public String get_message_subject_local(){return message_subject_local;}
    public String get_message_date_time_local(){return message_date_time_local;}
    public String get_sender_name_local(){return sender_name_local;}
    public String get_receiver_name_local(){return receiver_name_local;}
    public String get_profile_pic_reciever_local(){return profile_pic_reciever_local;}
    public String get_profile_pic_sender_local(){return profile_pic_sender_local;}
}
