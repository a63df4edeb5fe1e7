package com.oplus.melody.model.repository.personaldress;

import java.util.List;

/** The user's own (custom) dresses of a product and colour, as the repository keeps them: the ids of the saved ones, oldest first. */
public class CustomDressDTO {
    private final String productId;
    private final String colorId;
    private final List<String> dressIds;

    public CustomDressDTO(String productId, String colorId, List<String> dressIds) {
        this.productId = productId;
        this.colorId = colorId;
        this.dressIds = dressIds;
    }

    public String getProductId() {
        return productId;
    }

    public String getColorId() {
        return colorId;
    }

    public List<String> getDressIds() {
        return dressIds;
    }
}
