package com.torvobex.parent.model;

/**
 * Spinner item with four string fields, each starting empty rather than null.
 */
public class SpinnerModel {
    private String Name = "";
    private String Image = "";
    private  String Role = "";
    private  String Id = "";


    public void setName(String _name){ this.Name =_name;

    }
    public void setImage(String _imageurl){ this.Image =_imageurl;

    }
    /**
     * The role value is stored in the Role field, and getrole reads it back from there.
     */
    public void setrole(String _role){ this.Role =_role;

    }
    public void setId(String _id){ this.Id =_id;

    }
    public String getName(){
        return Name;
    }
    public String getImage(){
        return Image;
    }
    public String getrole(){
        return Role;
    }
    public String getId(){
        return Id;
    }
}
