/*
 * Holds a Thai name and a box flag through plain get and set pairs; box starts false.
 */
package renbeno.com.wha.model;

public class Machine {

    private String nameTh;
    private boolean box;

    public String getNameTh() {
        return nameTh;
    }

    public void setNameTh(String nameTh) {
        this.nameTh = nameTh;
    }

    public boolean isBox() {
        return box;
    }

    public void setBox(boolean box) {
        this.box = box;
    }

}
