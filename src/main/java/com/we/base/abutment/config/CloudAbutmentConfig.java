/*
 * Holds the base URLs of five remote servers as a Spring bean; the service classes append endpoint
 * paths to these fields to build their request URLs.
 */
package com.we.base.abutment.config;

import lombok.Data;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Data
public class CloudAbutmentConfig {

    /**
     * When the property is unset, each placeholder falls back to a lookup of the same key in a
     * configProperties bean.
     */
    @Value("${fileServerUrl:#{configProperties['fileServerUrl']}}")
    public String fileServerUrl;

    @Value("${routerServerUrl:#{configProperties['routerServerUrl']}}")
    public String routerServerUrl;
    @Value("${resourcesFileServerUrl:#{configProperties['resourcesFileServerUrl']}}")
    public String resourcesFileServerUrl;
    @Value("${discussServerUrl:#{configProperties['discussServerUrl']}}")
    public String discussServerUrl;
    @Value("${liveRoomServerUrl:#{configProperties['liveRoomServerUrl']}}")
    public String liveRoomServerUrl;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
    }

}
