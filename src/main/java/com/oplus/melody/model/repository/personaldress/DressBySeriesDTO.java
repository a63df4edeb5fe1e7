/*
 * A mutable holder with a no-argument constructor and plain setters; it keeps no logic beyond a
 * toString that counts the dresses.
 */
package com.oplus.melody.model.repository.personaldress;

import java.util.List;

/** The personal dresses of one series, for one product and color. */
public class DressBySeriesDTO {
    private String productId;
    /**
     * Colour is an int here, while CustomDressDTO keeps a String colorId.
     */
    private int color;
    private int seriesId;
    private List<PersonalDressDTO.PersonalDressData> personalDressData;

    public DressBySeriesDTO() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public List<PersonalDressDTO.PersonalDressData> getPersonalDressData() {
        return personalDressData;
    }

    public void setPersonalDressData(List<PersonalDressDTO.PersonalDressData> personalDressData) {
        this.personalDressData = personalDressData;
    }

    @Override
    public String toString() {
        // Prints only the number of dresses, 0 when the list is null, instead of the dresses
        // themselves, so the output stays short.
        return "DressBySeriesDTO{productId=" + productId + ", color=" + color + ", seriesId=" + seriesId
                + ", dressCount=" + (personalDressData == null ? 0 : personalDressData.size()) + '}';
    }
}
