/*
 * Exposes the Swagger resource list under /manage/permission as a JSON response, while @ApiIgnore
 * keeps this controller out of the generated API docs. The provider arrives through the
 * constructor, and each request returns its current list.
 */
package com.rl.accounts.permission.web.manage.controller.swagger;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import springfox.documentation.annotations.ApiIgnore;
import springfox.documentation.swagger.web.SecurityConfiguration;
import springfox.documentation.swagger.web.SwaggerResource;
import springfox.documentation.swagger.web.SwaggerResourcesProvider;
import springfox.documentation.swagger.web.UiConfiguration;

@Controller
@ApiIgnore
@RequestMapping("/manage/permission")
public class SwaggerResourceUrlController {
	/**
	 * With required set to false, this field stays null when no matching bean exists, rather than
	 * failing startup.
	 */
	@Autowired(required = false)
	private SecurityConfiguration securityConfiguration;
	@Autowired(required = false)
	private UiConfiguration uiConfiguration;
	
	private final SwaggerResourcesProvider swaggerResources;

	@Autowired
	public SwaggerResourceUrlController(SwaggerResourcesProvider swaggerResources) {
		this.swaggerResources = swaggerResources;
	}
	/**
	 * With no path or method given, this answers any HTTP method on the class path itself.
	 */
	@RequestMapping
	@ResponseBody
	public ResponseEntity<List<SwaggerResource>> swaggerResources() {
		// The provider is queried on every call, and the status is always 200.
		return new ResponseEntity<>(swaggerResources.get(), HttpStatus.OK);
	}
	
}
