package com.tf.webtop;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A program of this project started as its users start it, in a JVM of its own, for one install:
 * dir/home is tfo.home and dir/user the user's home. Output is collected for await().
 */
public class Child {
    /**
     * Relative to the working directory, so children only start when the tests run from the
     * project root.
     */
    public static final String CLASSPATH = "target/classes" + File.pathSeparator + "target/test-classes";

    public final File dir;
    private final List<String> command = new ArrayList<String>();
    private final StringBuffer out = new StringBuffer();
    private Process process;

    public Child(File dir) {
        this.dir = dir;
        // The class path must stay at index 2, where classpath() replaces it. Port: 20000 plus the
        // folder name's hash mod 9000 without sign, 20000..28999. A hash of -12345 gives 23345, so
        // different folders rarely share a command server.
        command.addAll(Arrays.asList("java", "-cp", CLASSPATH, "-Djava.awt.headless=false", "-Dtfo.debug=true",
            "-Duser.home=" + new File(dir, "user"), "-Dtfo.home=" + new File(dir, "home"), "-Dtfo.sysfolder=.example",
            "-Dtfo.codebase=" + new File("target/codebase").toURI(),
            "-Dtfo.commandserver.port=" + (20000 + Math.abs(dir.getName().hashCode() % 9000))));
    }

    /**
     * Only before start(); later options would follow the main class and reach the program as
     * arguments. A key the constructor already set is given again, and the JVM takes the last
     * value.
     */
    public Child prop(String key, String value) {
        command.add("-D" + key + "=" + value);
        return this;
    }

    public Child classpath(String classpath) {
        // Index 2 is the value after "-cp".
        command.set(2, classpath);
        return this;
    }

    /**
     * Call once; each call appends another main class to the same command.
     */
    public Child start(String mainClass, String... args) throws Exception {
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // stubs/bin comes first, so its programs shadow any of the same name on the system.
        builder.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        builder.environment().put("NETSCAPE_LOG", new File(dir, "netscape.log").getPath());
        process = builder.start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // The output is read continuously so the child never stalls on a full pipe. Daemon, so it
        // cannot keep the test JVM alive.
        Thread pump = new Thread() {
            public void run() {
                try {
                    for (String line; (line = reader.readLine()) != null;) {
                        synchronized (out) {
                            out.append(line).append('\n');
                            out.notifyAll();
                        }
                    }
                } catch (Exception ex) {
                }
            }
        };
        pump.setDaemon(true);
        pump.start();
        return this;
    }

    /**
     * Waits up to 20 s for the output to hold the text.
     */
    public boolean await(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        synchronized (out) {
            while (out.indexOf(text) < 0 && System.currentTimeMillis() < end) {
                // The timed wait checks the deadline every 200 ms even when no output arrives.
                out.wait(200);
            }
            // Checked once more, so text that arrives right at the deadline still counts.
            return out.indexOf(text) >= 0;
        }
    }

    /**
     * The exit status, or -1 when the program is still running after 20 s (it is then killed).
     */
    public int exit() throws InterruptedException {
        if (!process.waitFor(20, java.util.concurrent.TimeUnit.SECONDS)) {
            kill();
            return -1;
        }
        return process.exitValue();
    }

    /**
     * SIGTERM, as a system shutdown sends it; unlike Process.destroy() it leaves the output open,
     * so that what the program says while it ends can still be awaited.
     */
    public void terminate() {
        process.toHandle().destroy();
    }

    public void kill() {
        process.destroyForcibly();
    }

    public String out() {
        synchronized (out) {
            return out.toString();
        }
    }
}
