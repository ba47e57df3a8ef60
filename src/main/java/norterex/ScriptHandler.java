/*
 * Per-command hook that can filter the cancel token, adjust environment and options, ask for
 * silence and be told the exit status; it also receives the start and output callbacks of
 * ProcessListener.
 */
package norterex;

import java.util.Map;

public interface ScriptHandler extends ProcessListener {

    /**
     * Read from configuration once, when the interface is initialized, through
     * ConfigReader.getIntInRange.
     */
    int MAX_COUNT = ConfigReader.getIntInRange("norterex.script.maxCount", 5, 100, 50);

    CancelToken filter(CancelToken cancelToken);

    void applyEnvironment(Map environment);

    void applyOptions(Map option);

    boolean isSilent();

    void onExit(ExitStatus status);
}
