/*
 * Holds a chapter's code and name; Lombok generates the accessors.
 */
package com.we.base.abutment.entity;

import lombok.Data;

@Data
public class ChapterInfo {

    private String code;
    private String name;
}
