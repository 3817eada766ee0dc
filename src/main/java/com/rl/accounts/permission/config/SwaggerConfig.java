/*
 * Turns on Swagger 2 API documentation and publishes one Docket covering only the request handlers
 * in the web package, with every path under them included.
 */
package com.rl.accounts.permission.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * swagger接口文档配置
 */
@Configuration
@EnableSwagger2
public class SwaggerConfig {

    @Bean
    public Docket permissionApi() {
        // A handler appears in the docs only if it passes both filters, so handlers outside
        // com.rl.accounts.permission.web are left out whatever their paths.
        return new Docket(DocumentationType.SWAGGER_2)
                .select()
                .apis(RequestHandlerSelectors.basePackage("com.rl.accounts.permission.web"))
                .paths(PathSelectors.any())
                .build();
    }
}
