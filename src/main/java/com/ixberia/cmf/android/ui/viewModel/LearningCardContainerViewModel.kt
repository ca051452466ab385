/*
 * Drives one learning card screen. onStart and onStop bracket an observation of the card at
 * containerLink, which must be set before onStart or deleteCurrentContainer is called. Each
 * arriving card that differs from the one shown becomes container, together with its answer
 * action, and clears the loading flag. sendLearningCardAnswers sends the answers off the main
 * thread and turns the reply into resultCode, showExplanation and nextContainerAction, or into a
 * toast. The remaining calls resync the parent or delete the stored card.
 */
package com.ixberia.cmf.android.ui.viewModel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixberia.cmf.android.ApplicationConstants
import com.ixberia.cmf.android.R
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.action.http.ContainerAction
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.container.impl.LearningCardContainer
import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.ixberia.cmf.rest.ResultCode
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One learning card: syncs and observes it, sends the chosen answers and says what follows. */
class LearningCardContainerViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The !! calls throw while the view model is being built if there is no token or no database.
     */
    private val containerRepository = ContainerRepositoryImpl(
        ApplicationConstants.baseUrl,
        CurrentUserProviderImpl().getToken()!!,
        DatabaseFactoryAndroid.getDatabase()!!
    )
    private var containerObserver: Closeable? = null

    lateinit var containerLink: ContainerLink

    private val _container = MutableLiveData<LearningCardContainer?>()
    val container: LiveData<LearningCardContainer?> get() = _container

    private val _resultCode = MutableLiveData<ResultCode?>()
    val resultCode: LiveData<ResultCode?> get() = _resultCode

    private val _nextContainerAction = MutableLiveData<ContainerAction?>()
    val nextContainerAction: LiveData<ContainerAction?> get() = _nextContainerAction

    private val _sentAnswersAction = MutableLiveData<RestAction?>()
    val sentAnswersAction: LiveData<RestAction?> get() = _sentAnswersAction

    private val _showExplanation = MutableLiveData(false)
    val showExplanation: LiveData<Boolean> get() = _showExplanation

    private val _showLoading = MutableLiveData<Boolean>()
    val showLoading: LiveData<Boolean> get() = _showLoading

    fun onStart() {
        // The spinner shows only until a first card is known; a restart with a card already shown
        // skips it.
        _showLoading.value = _container.value == null
        containerObserver?.close() // a resume without a stop before it
        containerObserver = containerRepository.syncAndObserveContainer(containerLink) {}.watch { card ->
            (card as? LearningCardContainer)?.let {
                // MainScope runs on the main thread, where LiveData values may be set directly.
                MainScope().launch {
                    // the synced card and its stored copy are alike: only a change is shown again
                    if (it == _container.value) return@launch
                    _container.value = it
                    _sentAnswersAction.value = it.answerAction
                    _showLoading.value = false
                }
            }
        }
    }

    /** Sends the ids; a ResultCode in the reply goes to [resultCode], a 0 shows the explanation, else a failure message. */
    fun sendLearningCardAnswers(action: RestAction, answerIds: List<String>) {
        _showLoading.value = true
        MainScope().launch {
            val reply = withContext(Dispatchers.IO) { containerRepository.sendLearningCardAnswers(action, answerIds) }
            _showLoading.value = false
            // Example: code 0 passes, and so does any code ResultCode knows; any other non-zero
            // code stops here.
            if (reply.resultCode != 0 && ResultCode.fromResultCode(reply.resultCode) == null) {
                // refused (e.g. 403) or failed: the answer was not taken, so neither explanation nor next card
                Toast.makeText(getApplication(), R.string.action_snackbar_fail, Toast.LENGTH_SHORT).show()
                return@launch
            }
            _resultCode.value = ResultCode.fromResultCode(reply.resultCode)
            // Past the check, a null ResultCode can only come from code 0, so the explanation
            // shows only then.
            _showExplanation.value = _resultCode.value == null
            // The next card comes from the card held when the reply arrives.
            _nextContainerAction.value = _container.value?.nextContainerAction
        }
    }

    /** Syncs the card's parent (its group) again, then hands its link (null without one) to [callback]. */
    fun refreshTabAndReturnParentContainerLink(callback: (ContainerLink?) -> Unit) {
        // Read before the launch, so the link belongs to the card shown at call time; a card that
        // arrives later doesn't change it.
        val parentLink = _container.value?.parentContainerLink
        MainScope().launch {
            parentLink?.let { withContext(Dispatchers.IO) { containerRepository.syncContainerByLink(it) } }
            // Runs on the main thread, after the sync has finished when there was a link.
            callback(parentLink)
        }
    }

    fun deleteCurrentContainer() {
        val id = containerLink.referenceContainerId
        // Fire and forget: the call returns before the delete runs, and no scope owned by this
        // model cancels it.
        CoroutineScope(Dispatchers.IO).launch { containerRepository.containerPersistenceService.delete(id) }
    }

    fun onStop() {
        containerObserver?.close()
    }
}
