/*
 * Checked exception for template registry failures; its four constructors pass the message, the
 * cause or both unchanged to Exception.
 */
package com.ibm.hcls.sdg;

	/**
	 * 
	 * Exceptions thrown by template registry
	 * 
	 * 
	 */
	public class TemplateRepoException extends Exception {

		private static final long serialVersionUID = 5213355603795043885L;

		public TemplateRepoException() {
			super();
			
		}
		
		public TemplateRepoException(String message) {
			super(message);
		}

		public TemplateRepoException(Throwable cause) {
			super(cause);
			
		}

		public TemplateRepoException(String message, Throwable cause) {
			super(message, cause);
		}
	}
