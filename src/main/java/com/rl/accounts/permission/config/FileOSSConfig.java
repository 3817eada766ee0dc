/*
 * Creates the OSS settings bean, which Spring fills from the oss.* properties, and keeps that same
 * instance in a static field for code that cannot inject it.
 */
package com.rl.accounts.permission.config;

import com.rl.accounts.permission.oss.OSSConfig;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * OSS配置，启动时由 oss.* 配置项填充
 */
@Configuration
public class FileOSSConfig {

    /**
     * Null until the bean method below has run during startup.
     */
    public static OSSConfig OSSC;

    @Bean
    @ConfigurationProperties(prefix = "oss")
    public OSSConfig ossConfig() {
        OSSC = new OSSConfig();
        return OSSC;
    }
}
