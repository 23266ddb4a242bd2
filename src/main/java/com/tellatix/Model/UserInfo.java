/*
 * Gson fills one flat record from the server's user JSON, and the same class is used wherever a
 * nested user object appears. A reply that sends only some keys leaves the rest null, or 0 for id
 * and cityId. There are only getters, so a decoded user is read-only here. Every field is a String
 * or an int, so the whole object passes through Java serialization.
 */
package com.tellatix.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user record: the signed-in user, members, birthday users, blood group results and
 * the uploader of ads, death notes, resumes and wishes.
 */
public class UserInfo implements Serializable {
    /**
     * Reads 0 when the key is absent, so a stored 0 cannot be told apart from a missing id.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("sur_name")
    private String surname;
    @SerializedName("father_name")
    private String fatherName;
    @SerializedName("mother_name")
    private String motherName;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    /**
     * A String, not a boolean: compare its text rather than testing it as true or false, and
     * expect null when the key is absent.
     */
    @SerializedName("is_mobile_verified")
    private String isMobileVerified;
    @SerializedName("address")
    private String address;
    @SerializedName("gender")
    private String gender;
    @SerializedName("blood_group")
    private String bloodGroup;
    @SerializedName("marriage_status")
    private String marriageStatus;
    /**
     * boys and girls are kept as strings, so any numeric use needs parsing and a guard for null.
     */
    @SerializedName("boys")
    private String boys;
    @SerializedName("girls")
    private String girls;
    /**
     * Dates stay raw server strings; nothing in this class parses birthDate or anniversaryDate.
     */
    @SerializedName("birth_date")
    private String birthDate;
    @SerializedName("anniversary_date")
    private String anniversaryDate;
    @SerializedName("wife")
    private String wife;
    @SerializedName("dada")
    private String dada;
    @SerializedName("dadi")
    private String dadi;
    @SerializedName("dada_city")
    private String dadaCity;
    @SerializedName("nana")
    private String nana;
    @SerializedName("nani")
    private String nani;
    @SerializedName("nana_address")
    private String nanaAddress;
    @SerializedName("nana_city")
    private String nanaCity;
    @SerializedName("nana_business")
    private String nanaBusiness;
    /**
     * cityId is an int that reads 0 when absent, while cityName is decoded separately, so the two
     * are never checked against each other.
     */
    @SerializedName("city_id")
    private int cityId;
    @SerializedName("city_name")
    private String cityName;
    /**
     * categoryId is a String, as is the id of CategoryInfo, so match them with equals rather than
     * a numeric comparison.
     */
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("business")
    private String business;
    @SerializedName("business_mobile")
    private String businessMobile;
    @SerializedName("business_address")
    private String businessAddress;
    /**
     * image, id_proof, resume and birthday_image are kept as strings exactly as sent; this class
     * builds no URLs from them.
     */
    @SerializedName("image")
    private String image;
    @SerializedName("id_proof")
    private String idProof;
    @SerializedName("resume")
    private String resume;
    /**
     * The key is spelled lanline. Renaming the Java field is fine, but the annotation must keep
     * that spelling or decoding leaves the field null.
     */
    @SerializedName("lanline")
    private String lanline;
    @SerializedName("speciality")
    private String speciality;
    /**
     * The same holds for brocher: Gson matches the annotation's spelling, not the field name.
     */
    @SerializedName("brocher")
    private String brocher;
    @SerializedName("birthday_image")
    private String birthdayImage;
    /**
     * A raw timestamp string, like the other dates.
     */
    @SerializedName("updated_at")
    private String updatedAt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIsMobileVerified() {
        return isMobileVerified;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getMarriageStatus() {
        return marriageStatus;
    }

    public String getBoys() {
        return boys;
    }

    public String getGirls() {
        return girls;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getAnniversaryDate() {
        return anniversaryDate;
    }

    public String getWife() {
        return wife;
    }

    public String getDada() {
        return dada;
    }

    public String getDadi() {
        return dadi;
    }

    public String getDadaCity() {
        return dadaCity;
    }

    public String getNana() {
        return nana;
    }

    public String getNani() {
        return nani;
    }

    public String getNanaAddress() {
        return nanaAddress;
    }

    public String getNanaCity() {
        return nanaCity;
    }

    public String getNanaBusiness() {
        return nanaBusiness;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getBusiness() {
        return business;
    }

    public String getBusinessMobile() {
        return businessMobile;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public String getImage() {
        return image;
    }

    public String getIdProof() {
        return idProof;
    }

    public String getResume() {
        return resume;
    }

    public String getLanline() {
        return lanline;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getBrocher() {
        return brocher;
    }

    public String getBirthdayImage() {
        return birthdayImage;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
