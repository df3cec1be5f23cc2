/*
 * Bean-style data holder for one sign's horoscope, with thirteen text fields and a get/set pair
 * for each. All values, including the levels and lucky numbers, are kept as plain Strings, so
 * nothing is parsed or checked here. Because it has a public no-argument constructor and public
 * accessors, a bean-style mapper can create an instance and fill it through the setters.
 */
package com.zenbevel.zenbevel.Model;

/**
 * Bean property names come from the accessor names, so getLove_level gives "love_level", matching
 * the field names. Renaming an accessor changes the property name a mapper looks for.
 */
public class Horoscope {
    private String compatible_signs;
    private String horoscope;
    private String love_level;
    private String lucky_numbers;
    private String lucky_color;
    private String positive_side;
    private String negative_side;
    private String auspicus_time;
    private String remedies;
    private String money_level;
    private String mood_level;
    private String name;
    private String style_level;

    /**
     * Leaves every field null; needed by mappers that build the object first and then call the
     * setters.
     */
    public Horoscope(){

    }

    /**
     * The arguments are assigned in the order of the parameter list. Since all thirteen are
     * Strings, swapping two of them at a call site still compiles but puts the values in the wrong
     * fields. The mname parameter fills the name field.
     */
    public Horoscope(String compatible_signs, String horoscope, String love_level, String lucky_numbers, String lucky_color, String positive_side, String negative_side, String auspicus_time, String remedies, String money_level, String mood_level, String mname, String style_level) {
        this.compatible_signs = compatible_signs;
        this.horoscope = horoscope;
        this.love_level = love_level;
        this.lucky_numbers = lucky_numbers;
        this.lucky_color = lucky_color;
        this.positive_side = positive_side;
        this.negative_side = negative_side;
        this.auspicus_time = auspicus_time;
        this.remedies = remedies;
        this.money_level = money_level;
        this.mood_level = mood_level;
        this.name = mname;
        this.style_level = style_level;
    }

    public String getCompatible_signs() {
        return compatible_signs;
    }

    public void setCompatible_signs(String compatible_signs) {
        this.compatible_signs = compatible_signs;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public String getLove_level() {
        return love_level;
    }

    public void setLove_level(String love_level) {
        this.love_level = love_level;
    }

    public String getLucky_numbers() {
        return lucky_numbers;
    }

    public void setLucky_numbers(String lucky_numbers) {
        this.lucky_numbers = lucky_numbers;
    }

    public String getLucky_color() {
        return lucky_color;
    }

    public void setLucky_color(String lucky_color) {
        this.lucky_color = lucky_color;
    }

    public String getPositive_side() {
        return positive_side;
    }

    public void setPositive_side(String positive_side) {
        this.positive_side = positive_side;
    }

    public String getNegative_side() {
        return negative_side;
    }

    public void setNegative_side(String negative_side) {
        this.negative_side = negative_side;
    }

    public String getAuspicus_time() {
        return auspicus_time;
    }

    public void setAuspicus_time(String auspicus_time) {
        this.auspicus_time = auspicus_time;
    }

    public String getRemedies() {
        return remedies;
    }

    public void setRemedies(String remedies) {
        this.remedies = remedies;
    }

    public String getMoney_level() {
        return money_level;
    }

    public void setMoney_level(String money_level) {
        this.money_level = money_level;
    }

    public String getMood_level() {
        return mood_level;
    }

    public void setMood_level(String mood_level) {
        this.mood_level = mood_level;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets the name field from the mname parameter, matching the constructor.
     */
    public void setName(String mname) {
        this.name = mname;
    }

    public String getStyle_level() {
        return style_level;
    }

    public void setStyle_level(String style_level) {
        this.style_level = style_level;
    }
}
