/*
 * Generic holder of a list of rows under data; Lombok supplies accessors.
 */
package com.we.base.abutment.entity;

import java.util.List;

import lombok.Data;

@Data
public class DataResult<T> {

    private List<T> data;

}
