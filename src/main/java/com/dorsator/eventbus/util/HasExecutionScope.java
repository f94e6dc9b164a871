package com.dorsator.eventbus.util;

/** Interface for an event having callback scope. */
public interface HasExecutionScope {
    /**
     * Stores an opaque scope object that callbacks for this event run under.
     */
    void setExecutionScope(Object scope);

    Object getExecutionScope();
}
