/*
 * Answers GET on /HelloCDIServlet with a minimal HTML page whose h1 heading is the greeting text
 * from the injected Greeting.
 */
package net.veltano.neo.cdi.servlet;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.veltano.neo.cdi.Greeting;

@WebServlet(urlPatterns = {"/HelloCDIServlet"})
public class HelloServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
    // Filled by CDI because the container, not application code, creates the servlet.
    @Inject
    private Greeting hello;
	
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
    	// The greeting is written as-is inside the h1 element, and println adds a line separator
    	// after the closing tag.
    	response.getOutputStream().println("<html><h1>" + hello.getGreeting() + "</h1></html>");
    }
}
