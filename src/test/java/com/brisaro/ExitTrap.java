package com.brisaro;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs an action that must end the process, catching its System.exit. It lies outside the
 * instrumented package, so that Robolectric's call sites do not pass through its checks.
 */
public final class ExitTrap {

    private static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    private ExitTrap() {
    }

    public static void expectExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            fail("the game did not exit");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause != null && !(cause instanceof Exit)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw e;
            }
            assertEquals(0, ((Exit) cause).status);
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
