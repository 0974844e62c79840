package com.quicksdk.apiadapter.youwanhuyu;

import java.security.Permission;

/** Stops System.exit (YWUtils.exitApp) for a test and keeps the status it was called with. */
final class ExitGuard extends SecurityManager implements AutoCloseable {
    Integer status;

    ExitGuard() {
        // Installed on creation; close removes it again so later tests run unguarded.
        System.setSecurityManager(this);
    }

    /** Runs the step and answers whether it tried to end the app. */
    boolean exits(Runnable step) {
        try {
            step.run();
        } catch (SecurityException e) {
            // A SecurityException not caused by exit is rethrown.
            if (status == null) throw e;
        }
        return status != null;
    }

    /**
     * Every other permission is allowed, so only exit is stopped.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        this.status = status;
        // Throwing unwinds out of System.exit, so the test thread goes on.
        throw new SecurityException("System.exit(" + status + ")");
    }

    @Override
    public void close() {
        System.setSecurityManager(null);
    }
}
