/*
 * Holds a quoted discussion's id and title; Lombok generates the accessors.
 */
package com.we.base.abutment.entity;

import lombok.Data;

@Data
public class QuoteDiscussInfo {

    private long id;
    private String title;
}
