/*
 * Holds observable state for a speed-test screen: live speed, client IP, candidate servers, a
 * status text, final download and upload values, and two visibility flags. Each getter returns the
 * MutableLiveData itself, so callers both set values and observe them. The values survive
 * configuration changes because the ViewModel is retained.
 */
package tej.internetspeedindicator.tools.speedtest;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class SpeedTestViewModel extends ViewModel {
    /**
     * Float matches the type Units.getParsedSpeed returns.
     */
    private final MutableLiveData<Float> currentSpeed = new MutableLiveData<>();
    private final MutableLiveData<String> currentIpAddress = new MutableLiveData<>();
    private final MutableLiveData<List<Target>> targetServers = new MutableLiveData<>();
    private final MutableLiveData<String> speedTestStatus = new MutableLiveData<>();
    /**
     * Download and upload results are kept as display strings, not numbers.
     */
    private final MutableLiveData<String> downloadSpeed = new MutableLiveData<>();
    private final MutableLiveData<String> uploadSpeed = new MutableLiveData<>();
    private final MutableLiveData<Boolean> targetServersVisibility = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resultAndRestartBtnVisibility = new MutableLiveData<>();

    public MutableLiveData<Float> getCurrentSpeed() {
        return currentSpeed;
    }

    public MutableLiveData<String> getCurrentIpAddress() {
        return currentIpAddress;
    }

    public MutableLiveData<List<Target>> getTargetServers() {
        return targetServers;
    }

    public MutableLiveData<String> getSpeedTestStatus() {
        return speedTestStatus;
    }

    public MutableLiveData<String> getDownloadSpeed() {
        return downloadSpeed;
    }

    public MutableLiveData<String> getUploadSpeed() {
        return uploadSpeed;
    }

    public MutableLiveData<Boolean> getTargetServersVisibility() {
        return targetServersVisibility;
    }

    public MutableLiveData<Boolean> getResultAndRestartBtnVisibility() {
        return resultAndRestartBtnVisibility;
    }
}
