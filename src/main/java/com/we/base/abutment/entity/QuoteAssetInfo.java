/*
 * Holds a quoted asset's id and name; Lombok generates the accessors.
 */
package com.we.base.abutment.entity;

import lombok.Data;

@Data
public class QuoteAssetInfo {

    private long id;
    private String name;
}
