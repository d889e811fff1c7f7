package com.dalrolio.chatservice.photoview.log;

/** The logger LogManager holds until another is set. */
public class LoggerDefault implements Logger {
}
