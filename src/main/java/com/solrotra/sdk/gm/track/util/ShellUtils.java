/*
 * Starts an interactive su or sh process, writes the command to its standard input followed by
 * exit, reads standard output to its end, then standard error, and only then waits for the exit
 * code. Every outcome comes back as a CommandResult: a thrown exception becomes result -1 with the
 * exception message as errorMsg, and the process is always destroyed afterwards.
 */
package com.solrotra.sdk.gm.track.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs one shell command (through "su" when isRoot) and returns its exit code with the trimmed
 * standard output and error.
 */
public class ShellUtils {

    /**
     * Holds one run's outcome; successMsg and errorMsg are null when that stream printed nothing.
     */
    public static class CommandResult {
        /** exit code, 0 = success, -1 = could not run */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    private ShellUtils() {
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        Process process = null;
        try {
            // The command runs inside the spawned shell rather than as its own process, so shell
            // syntax such as pipes works in it.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes(StandardCharsets.UTF_8));
            // The trailing exit makes the shell end once the command finishes, so both streams
            // reach end-of-file and waitFor can return.
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            String success = read(process.getInputStream());
            String error = read(process.getErrorStream());
            // Called after both streams are drained, so the exit code is read only once the
            // process has ended.
            int result = process.waitFor();
            return new CommandResult(result, success, error);
        } catch (Exception e) {
            return new CommandResult(-1, null, e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String read(java.io.InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        // Lines are joined with '\n' and the final line break is dropped; no output at all gives
        // null, not "".
        return sb.length() == 0 ? null : sb.toString();
    }
}
