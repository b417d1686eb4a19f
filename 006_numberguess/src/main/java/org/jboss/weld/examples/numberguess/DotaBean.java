/*
 * Gives each JSF view its own instance, which pages find by bean name, holding a greeting that
 * nothing changes after construction.
 */
package org.jboss.weld.examples.numberguess;

import java.io.Serializable;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class DotaBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String message="Hello!";

	@PostConstruct
	public void init(){
		
	}
    
    public String getMessage(){
    	return message;
    }

}
