package com.evnetor.Cliiink.login.model;

import com.google.api.client.util.Key;
import com.evnetor.Cliiink.localities.model.Locality;
import com.evnetor.Cliiink.rankings.model.Rank;

/**
 * The signed-in user, answered by the users endpoint and kept in Global.
 */
public class User {

    @Key
    private String username;

    @Key
    private String email;

    @Key
    private String civility;

    @Key
    private String first_name;

    @Key
    private String last_name;

    @Key
    private String date_of_birth;

    @Key
    private String address_line1;

    @Key
    private String address_line2;

    @Key
    private String zip_code;

    @Key
    private String city;

    /**
     * Base64 text; the deposit decodes it to the bytes it writes to a container.
     */
    @Key
    private String unique_id;

    @Key
    private Boolean accept_to_receive_promotional_content;

    @Key
    private Integer current_point_count;

    @Key
    private Integer accumulated_point_count;

    @Key
    private boolean must_validate_legals;

    @Key
    private boolean disposal;

    /**
     * URL of the user's QR code image.
     */
    @Key
    private String qr_code;

    @Key
    private Rank rank;

    @Key
    private Locality locality;

    public User() {
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getCivility() {
        return civility;
    }

    public void setCivility(String civility) {
        this.civility = civility;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public Boolean getAccept_to_receive_promotional_content() {
        return accept_to_receive_promotional_content;
    }

    public void setAccept_to_receive_promotional_content(Boolean accept_to_receive_promotional_content) {
        this.accept_to_receive_promotional_content = accept_to_receive_promotional_content;
    }

    public Integer getCurrent_point_count() {
        return current_point_count;
    }

    public Integer getAccumulated_point_count() {
        return accumulated_point_count;
    }

    public boolean isMust_validate_legals() {
        return must_validate_legals;
    }

    public void setMust_validate_legals(boolean must_validate_legals) {
        this.must_validate_legals = must_validate_legals;
    }

    public boolean isDisposal() {
        return disposal;
    }

    public String getQrCode() {
        return qr_code;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public Locality getLocality() {
        return locality;
    }

    public void setLocality(Locality locality) {
        this.locality = locality;
    }
}
