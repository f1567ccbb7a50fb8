// Stand-in of xUtils 2's DbException (the library is not served): the failure of a DbUtils call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
