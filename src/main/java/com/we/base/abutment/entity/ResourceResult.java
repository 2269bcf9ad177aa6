/*
 * Generic holder of a list under data, shaped like DataResult, with Lombok accessors.
 */
package com.we.base.abutment.entity;

import java.util.List;

import lombok.Data;

@Data
public class ResourceResult<T> {

    private List<T> data;

}
