package com.braririo.android.kiwigarden.oobe.login;

import com.braririo.standin.StandInRobot;
import com.braririo.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;

/** A phone in first-run setup: a stand-in backend and a stand-in robot on the robot's port, for each test. */
public abstract class RobotAndBackendTest {
    static {
        // the app binds its robot-link service at start
        System.setProperty("robolectric.bindRealServices", "true");
    }

    protected BackendServer backend;
    protected StandInRobot robot;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        robot = new StandInRobot("SERIAL-1", "100WW", "4711").start(7152, 0, 0);
    }

    @After
    public void tearDown() throws Exception {
        robot.stop();
        backend.stop();
    }
}
