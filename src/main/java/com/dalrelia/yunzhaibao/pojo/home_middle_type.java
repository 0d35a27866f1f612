/*
 * Pairs a category name with an int image resource id. The accessors start with a capital letter.
 */
package com.dalrelia.yunzhaibao.pojo;

/**
 * One category icon of the market home: its name and its mipmap id.
 */
public class home_middle_type {

    private String TypeName;
    /**
     * An int resource id, not a drawable; resolve it through a Context or set it on an ImageView
     * to show it.
     */
    private int TypeImage;

    public String GetTypeName() {
        return TypeName;
    }

    public void SetTypeName(String typeName) {
        TypeName = typeName;
    }

    public int GetTypeImage() {
        return TypeImage;
    }

    public void SetTypeImage(int typeImage) {
        TypeImage = typeImage;
    }
}
