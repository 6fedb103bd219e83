package com.ibm.hcls.sdg.util;

/**
 * Defines the methods that an object needs to support in order to 
 * track the status of a build
 */
public interface BuildProgressMonitor {

    /**
     * Register a sub-task
     * @param text
     */
    public void setSubTaskText(String text);
    
    
    /**
     * Test if a cancel request exists
     * @return
     */
    public boolean isCanceled();
    
    
    /**
     * Called when an item is completed.
     * @param count
     */
    public void itemCompleted(int count);
}
