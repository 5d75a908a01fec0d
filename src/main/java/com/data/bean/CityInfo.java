package com.data.bean;

/**
 * A located or stored city. state is 1 after a successful fix, another value when locating failed.
 */
public class CityInfo {
    private String province;
    private String city;
    private String district;
    private Integer state;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
