package com.torvobex.parent.model;

/**
 * Spinner item with four string fields, each starting empty rather than null.
 */
public class SpinnerModel {
    private String CompanyName = "";
    private String Image = "";
    private  String Url = "";
    private  String Id = "";


    public void setName(String _companyname){ this.CompanyName =_companyname;

    }
    public void setImage(String _imageurl){ this.Image =_imageurl;

    }
    /**
     * The role value is stored in the Url field, and getrole reads it back from there.
     */
    public void setrole(String _role){ this.Url =_role;

    }
    public void setId(String _id){ this.Id =_id;

    }
    public String getName(){
        return CompanyName;
    }
    public String getImage(){
        return Image;
    }
    public String getrole(){
        return Url;
    }
    public String getId(){
        return Id;
    }
}
