package com.dalrolio.chatservice.photoview.log;

/** A logger the photo view can be given through LogManager.setLogger. */
public interface Logger {
}
