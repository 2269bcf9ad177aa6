/*
 * Holds a resource's id, name and size; Lombok generates the accessors.
 */
package com.we.base.abutment.entity;

import lombok.Data;

@Data
public class ResourceInfo {

    private long id;
    private String name;
    private long size;
}
