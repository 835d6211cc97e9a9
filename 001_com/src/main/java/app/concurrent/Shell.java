package app.concurrent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a command in a shell: "su" when root is asked for, else "sh".
 */
public class Shell {

    public static CommandResult runCommand(String command, boolean root) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\n");
            os.writeBytes("exit\n");
            os.flush();
            final InputStream errorStream = process.getErrorStream();
            FutureTask<String> errorTask = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    return read(errorStream);
                }
            });
            new Thread(errorTask).start();
            String successMsg = read(process.getInputStream());
            String errorMsg = errorTask.get();
            int exitCode = process.waitFor();
            return new CommandResult(exitCode, successMsg, errorMsg);
        } catch (IOException e) {
            return new CommandResult(-1, null, e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new CommandResult(-1, null, e.toString());
        } catch (ExecutionException e) {
            return new CommandResult(-1, null, String.valueOf(e.getCause()));
        } finally {
            AppInstallUtils.closeQuietly(os);
            if (process != null) process.destroy();
        }
    }

    private static String read(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (builder.length() > 0) builder.append('\n');
                builder.append(line);
            }
        }
        return builder.toString();
    }

    public static class CommandResult {
        public final int exitCode;
        public final String successMsg;
        public final String errorMsg;

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
