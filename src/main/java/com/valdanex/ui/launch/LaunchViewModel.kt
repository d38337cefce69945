/*
 * Drives the launch screen's startup: startLaunch runs a simulated progress animation alongside
 * four network requests made in a fixed order through LaunchRepository. Each successful result is
 * stored in the shared holders RemoteUtils, InitData and AdsData, and the screen observes ready,
 * progress and error. The first failed or not-done response posts error and ends the sequence,
 * while only a full pass posts progress 100 and ready. The animation is cancelled once the
 * requests end, whether they succeeded or not.
 */
package com.valdanex.ui.launch

import androidx.lifecycle.MutableLiveData
import com.valdanex.basev2.viewmodel.BaseViewModel
import com.valdanex.helper.model.data.AdsData
import com.valdanex.helper.model.data.InitData
import com.valdanex.helper.model.key.CaculateKey
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.utils.RemoteUtils
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LaunchViewModel : BaseViewModel(), CoroutineScope {

    private val repository = LaunchRepository()

    /**
     * Set to true only after the key has been computed, marking the end of a complete startup
     * pass.
     */
    val ready = MutableLiveData<Boolean>()

    val progress = MutableLiveData(0)

    /**
     * Posted true by every failure branch, and ready is then never posted in that run.
     */
    val error = MutableLiveData<Boolean>()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.immediate + SupervisorJob()

    /**
     * Hold the code and key from the last successful key response, and stay empty until then.
     */
    var code: String = ""
    var key: String = ""

    fun startLaunch() {

        launch {
            // Advances the progress bar while the startup requests run
            val progressJob = launch {
                // 95 steps of 20 to 34 ms each (the upper bound of nextLong is exclusive) take
                // roughly 1.9 to 3.2 seconds and stop at 94, leaving 100 for success.
                for (i in 0..94) {
                    val randomDelay = Random.nextLong(20L, 35L)
                    delay(randomDelay)
                    // setValue is allowed here because the scope runs on the main dispatcher.
                    progress.setValue(i)
                }
            }

            val requestJob = launch {
                // Runs once, and return@launch leaves this request coroutine, which skips all
                // later requests.
                for (i in 0 until 1) {

                    val userIpResult = repository.fetchUserIp()
                    // A result that is neither onSuccess nor onError falls through to the next
                    // request without posting anything.
                    if (userIpResult is HttpResult.onSuccess) {
                        if (userIpResult.data.isDone) {
                            RemoteUtils.user_ip = userIpResult.data.data
                        } else {
                            error.postValue(true)
                            return@launch
                        }
                    } else if (userIpResult is HttpResult.onError) {
                        error.postValue(true)
                        return@launch
                    }

                    // Must finish before the key step, which reads InitData.data.date.
                    val initResult = repository.fetchInit()
                    if (initResult is HttpResult.onSuccess) {
                        if (initResult.data.isDone) {
                            InitData.data = initResult.data.data
                        } else {
                            error.postValue(true)
                            return@launch
                        }
                    } else if (initResult is HttpResult.onError) {
                        error.postValue(true)
                        return@launch
                    }

                    val adsResult = repository.fetchAds()
                    if (adsResult is HttpResult.onSuccess) {
                        if (adsResult.data.isDone) {
                            AdsData.data = adsResult.data.data
                        } else {
                            error.postValue(true)
                            return@launch
                        }
                    } else if (adsResult is HttpResult.onError) {
                        error.postValue(true)
                        return@launch
                    }

                    val keyResult = repository.fetchKey()
                    if (keyResult is HttpResult.onSuccess) {
                        if (keyResult.data.isDone) {
                            code = keyResult.data.data.code
                            key = keyResult.data.data.key
                            // Combines the init date with the code and key just fetched.
                            RemoteUtils.key =
                                CaculateKey(
                                    InitData.data.date,
                                    code,
                                    key
                                ).getKey()

                            progress.postValue(100)
                            ready.postValue(true)
                        } else {
                            error.postValue(true)
                            return@launch
                        }
                    } else if (keyResult is HttpResult.onError) {
                        error.postValue(true)
                        return@launch
                    }

                }
            }

            // Waits until the requests end by success or early return, then stops the animation,
            // so on failure the bar stays at whatever step it had reached.
            requestJob.join()

            progressJob.cancel()

        }

    }
}
