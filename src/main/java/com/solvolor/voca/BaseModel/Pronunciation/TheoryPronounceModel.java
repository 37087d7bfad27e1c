package com.solvolor.voca.BaseModel.Pronunciation;

/**
 * One answer of a "pronounce" theory card. selected is the user's pick; checked is set once the
 * card is checked, after which the right and wrong colours show.
 */
public class TheoryPronounceModel {
    private int isRight = 0;
    private String pronounce = "";
    private String soundUrl = "";
    private boolean selected = false;
    private boolean checked = false;

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
