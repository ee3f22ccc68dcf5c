/*
 * Caches and opens full-screen interstitial ads, one placement at a time. cacheInterstitial
 * requests an ad response through ApiManager and parses it into an Impression. It caches the
 * assets on a worker thread and stores the resulting AdContainer in a synchronized map, keyed by
 * placement plus an optional content sequence. openInterstitial pops that container and opens it
 * locally, or asks the server when none is stored. Both routes end in the private
 * openInterstitial, which checks the cancel timestamp, caches assets off the main thread and then
 * calls treatOpen on the main thread. Failures move on to the next passback source through
 * AdAdapter or end in a failure callback, and a latch map lets a caller block until caching for a
 * placement reports either outcome.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.elbelor.sdk.ad.adapter.PassbackController;
import com.elbelor.sdk.ad.vast.VastAd;
import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.IVPHttpClient;
import com.elbelor.sdk.util.vphttpclient.Response;
import com.elbelor.sdk.util.vphttpclient.ResponseSimpleListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class AdManager {

    protected static final String TAG = "AdManager";

    private static final int REQUEST_CODE_INTERSTITIAL = 200030300;

    public static final int RESULT_CODE_INTERSTITIAL = 200030301;
    public static final int RESULT_CODE_REWARD = 200030302;
    public static final int RESULT_CODE_PURCHASE = 200030303;
    public static final int RESULT_CODE_OPEN = 200030304;

    private static AdManager instance = null;
    /**
     * Creates the singleton on the first call only, and later calls keep the existing instance;
     * getInstance returns null until this has run.
     */
    static void initInstance() {
        if(instance == null)
            instance = new AdManager();
    }
    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Keys come from getCacheKeyWithContentSeq. The synchronized wrapper makes each single put,
     * get or remove atomic, which matters because cacheInterstitial stores containers from a
     * worker thread while opens pop them from the caller's thread.
     */
    private Map<String, AdContainer> containerMap = Collections.synchronizedMap(new HashMap<String, AdContainer>());

    /**
     * Passed to Impression.parseImpression and to every VastAd built here, so all parsed ads are
     * sized as interstitials.
     */
    public static final AdDimension INTERSTITIAL_DIMENSION;

    static {
        INTERSTITIAL_DIMENSION = AdDimension.INTERSTITIAL;
    }

    /**
     * When set, server responses are reordered by this id before filtering in
     * openInterstitialsFromServer; while unset, null is passed to sortByTargetCampaignId.
     */
    private String targetCampaignId = null;

    private AdManager() {
        // Do nothing
    }

	/**
	 * Returns true at the first failing check, in this order: activity destroyed, activity
	 * finishing, placement registered for cancel with AdAdapterSelector, activity paused according
	 * to the core. The destroyed check is guarded because Activity.isDestroyed exists only from
	 * API level 17.
	 */
	public boolean isInterstitialCancelled(Activity activity, String placement) {
		if(Build.VERSION.SDK_INT >= 17) {
			if(activity.isDestroyed()) {
				VPLog.cp(TAG, "Parent activity is already destroyed. Interstitial cannot be displayed.");
				return true;
			}
		}

		if(activity.isFinishing()) {
			VPLog.cp(TAG, "Parent activity is already finished. Interstitial cannot be displayed.");
			return true;
		}

		if(AdAdapterSelector.getInstance().isPlacementRegisteredToCancel(placement)) {
			VPLog.cp(TAG, "Parent activity called to cancel interstitial. Interstitial cannot be displayed.");
			return true;
		}

		if(ElbeLor.getInstance().getCore().isActivityPaused(activity)) {
			VPLog.cp(TAG, "Parent activity is paused. Interstitial cannot be displayed.");
			return true;
		}

		return false;
	}

	/**
	 * Runs on the main thread, as both open paths post it there. A cancelled activity or placement
	 * ends with an OpeningInterstitialIsCancelled failure before any listener sees a ready
	 * callback.
	 */
	public void treatOpen(final Activity activity, final AdContainer adContainer) {
		VPLog.d(TAG, "ad will open : " + adContainer.getPlacement());

		if(isInterstitialCancelled(activity, adContainer.getPlacement())) {
            executeCallbackFailedToOpenInterstitial(activity, adContainer.getPlacement(), Error.ErrorCode.VPErrorTypeOpeningInterstitialIsCancelled);
            return;
        }

		Runnable onBeforeCallback = new Runnable() {
			@Override
			public void run() {
				VPLog.cp(TAG, "CALLBACK onReadyToOpenInterstitial(" + adContainer.getPlacement() + ")");
				executeCallbackReadyToOpenInterstitial(adContainer.getPlacement());
			}
		};

		// Starts the native interstitial activity when the first ad carries a native interstitial,
		// and VPInterstitialActivity otherwise. It relies on the container holding at least one
		// ad, and exceptions from starting the activity are only logged.
		Runnable openProcess = new Runnable() {
            @Override
            public void run() {
                int screenOrientation = ScreenInfo.getScreenOrientation(activity);

                OpenOption openOption = new OpenOption(adContainer.getPlacement(), adContainer.getAdList(), screenOrientation);
                try {
                    if(adContainer.getAdList().get(0).getNativeInterstitial() == null) {
                        VPInterstitialActivity.invoke(activity, openOption);
                    } else {
                        Intent intent = new Intent(activity, VPNativeInterstitialActivity.class);
                        Bundle bundle = new Bundle();
                        // The receiving activity must read the ad from the "param_ad" key inside
                        // the "bundle" extra; these two keys are the contract between the two
                        // sides.
                        bundle.putParcelable("param_ad", adContainer.getAdList().get(0));
                        // With CLEAR_TOP and SINGLE_TOP, an existing VPNativeInterstitialActivity
                        // in the task is brought forward instead of another instance being stacked
                        // on top of it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("bundle", bundle);
                        activity.startActivity(intent);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Error while invoke activity : " + ex.getLocalizedMessage());
                    ex.printStackTrace();
                }
            }
        };

		ElbeLor.BeforeOnReadyHandler beforeOnReadyHandler = ElbeLor.getInstance().getBeforeOnReadyHandler();
		// Without a handler, the ready callback and the open run at once in that order. Otherwise
		// both runnables and the cancel path are registered before beforeOnReady is called, so the
		// handler can pick either path once it is invoked.
		if(beforeOnReadyHandler == null) {
			onBeforeCallback.run();
			openProcess.run();
		} else {
			beforeOnReadyHandler.setContinueInvokeCallback(onBeforeCallback, openProcess);
			beforeOnReadyHandler.setCancelCallback(new Runnable() {
				@Override public void run() {
					executeCallbackFailedToOpenInterstitial(activity, adContainer.getPlacement(), Error.ErrorCode.VPErrorTypeCanceledByHandler);
				}
			});
			beforeOnReadyHandler.beforeOnReady(activity, adContainer.getPlacement());
		}
	}

	/**
	 * A second put under the same key replaces the earlier container.
	 */
	public void putAdContainer(String placementCode, String contentSeq, AdContainer adContainer) {
		String key = getCacheKeyWithContentSeq(placementCode, contentSeq);
		containerMap.put(key, adContainer);
	}

	/**
	 * Removing the container means a cached container is handed out at most once; null is returned
	 * when nothing is stored under the key.
	 */
	public AdContainer popAdContainer(String placementCode, String contentSeq) {
		String key = getCacheKeyWithContentSeq(placementCode, contentSeq);
		return containerMap.remove(key);
	}

	/**
	 * Same lookup as popAdContainer, but the container stays in the map.
	 */
	public AdContainer peekAdContainer(String placementCode, String contentSeq) {
		String key = getCacheKeyWithContentSeq(placementCode, contentSeq);
		return containerMap.get(key);
	}

	public void openInterstitial(final Activity activity, final String placement, final String contentSeq, PassbackController passbackController) {
		VPLog.v(TAG, "openInterstitial " + placement);

		// The container is consumed here even if the local open then fails.
		AdContainer adContainer = popAdContainer(placement, contentSeq);

		// openInterstitialsFromCache returns false only when no container was stored, so the
		// server is asked only in that case and never as a fallback after a local failure.
		boolean openedFromLocal = openInterstitialsFromCache(activity, placement, contentSeq, adContainer);
		if(!openedFromLocal) {
			openInterstitialsFromServer(activity, placement, contentSeq, passbackController);
		}
	}

	/**
	 * Rejects requests that began before, or up to CANCEL_TIME_ALLOWED_ERROR ms after, the last
	 * cancel. For example, with a cancel at 10000 ms, a request begun at 10800 gives 9800 <= 10000
	 * and is rejected, while one begun at 11500 gives 10500 and proceeds. While no cancel has
	 * happened the timestamp stays 0, so no request is rejected.
	 */
	private void openInterstitial(final Activity activity, final long beginTimestamp, final AdContainer adContainer) {
		if(beginTimestamp - CANCEL_TIME_ALLOWED_ERROR <= cancelRequestedTimestamp) {
			VPLog.d(TAG, "onSuccess] This request was made at " + beginTimestamp + " but, cancelAllInterstitials() was called at " + cancelRequestedTimestamp + ". so ignoring this request.");
			executeCallbackFailedToOpenInterstitial(activity, adContainer.getPlacement(), Error.ErrorCode.VPErrorTypeOpeningInterstitialIsCancelled);
			return;
		}

		// Asset caching runs on a worker thread. Both its failure callback and treatOpen are
		// posted back to the main thread, because they touch activities and listeners.
		SdkUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    adContainer.cacheAssets(activity);
                } catch (Exception e) {
                    e.printStackTrace();

                    SdkUtils.runOnMainThread(new Runnable() { @Override public void run() {
                        executeCallbackFailedToOpenInterstitial(activity, adContainer.getPlacement(), Error.ErrorCode.VPErrorTypeUnknown);
                    }});
                    return;
                }

                SdkUtils.runOnMainThread(new Runnable() { @Override public void run() {
                    treatOpen(activity, adContainer);
                }});
            }
        });
	}

	private void openInterstitialsFromServer(final Activity activity, final String placement, final String contentSeq, final PassbackController passbackController) {
		VPLog.v(TAG, "Get Impression from Server");

		// A null activity fails straight away with a null activity in the callback, so the
		// ending-interstitial UI branch there is skipped.
		if(activity == null) {
			Log.e(TAG, "openInterstitial failed. context is null");
			executeCallbackFailedToOpenInterstitial(null, placement, Error.ErrorCode.VPErrorTypeUnknown);
			return;
		}

		// Captured before the request is sent, so a cancel issued while the response is in flight
		// still rejects this request.
		final long beginTimestamp = System.currentTimeMillis();
		ApiManager.getInstance().getAdInfo2(activity, placement, contentSeq, new ResponseSimpleListener() {
			@Override public void onComplete(IVPHttpClient req, Response response) {
				super.onComplete(req, response);
			}

			@Override public void onSuccess(IVPHttpClient client, Response response) {
				String responseBody = null;
				try {
					responseBody = response.getBodyString();
				} catch (IOException unused) {}

				// An unreadable or missing body counts as a failed response: the next passback
				// source is tried, or Unknown is reported when the chain is empty.
				if(responseBody == null) {
					if(passbackController.isEmpty())
						executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeUnknown);
					else
						AdAdapter.openInterstitialNext(activity, placement, passbackController);
					return;
				}

				Impression.parseImpression(placement, responseBody, INTERSTITIAL_DIMENSION, new Impression.CompletionListener() {
					@Override public void OnCompletion(final Impression impression, Throwable t) {
						if(impression == null) {
							if(passbackController.isEmpty())
								executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeUnknown);
							else
								AdAdapter.openInterstitialNext(activity, placement, passbackController);
							return;
						}
                        // Condition filtering is applied only when there is no content sequence; a
                        // request for specific content keeps the ad list as the server returned
                        // it.
                        boolean isRuntimeFilterEnabled = StringUtils.isEmpty(contentSeq);

                        // Sorting happens before filtering, so ads from the target campaign lead
                        // the list, and the first ad decides which activity treatOpen starts.
                        impression.sortByTargetCampaignId(targetCampaignId);
                        impression.filterBlockedAdList(activity);

                        ArrayList<Ad> filteredAd;
                        // A VAST response becomes a single VastAd and skips both filtering and the
                        // empty check.
                        if(impression.type == Impression.ResponseType.Vast) {
                            filteredAd = new ArrayList<>();
                            VastAd ad = new VastAd(placement, AdDimension.INTERSTITIAL, impression.getVast());
                            filteredAd.add(ad);
                        } else {
                            filteredAd = isRuntimeFilterEnabled ? impression.filterAdListByConditions(activity, true) : impression.getAdListWithoutFiltering();

                            if(filteredAd.isEmpty()) {
                                if (passbackController == null)
                                    executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeEmptyInterstitial);
                                else {
                                    // When filtering leaves nothing, a new passback chain is built
                                    // from this impression's own passback items and backup ads, in
                                    // place of the chain passed in.
                                    PassbackController passbackController1 = new PassbackController(impression.getPassbackItems(), impression.getBackupAdList());
                                    AdAdapter.openInterstitialNext(activity, placement, passbackController1);
                                }
                                return;
                            }
                        }

						AdContainer adContainer = new AdContainer(placement, filteredAd);
						// Every ad is marked as checked, so later isValidChecked checks on this
						// container accept all of them.
						for(Ad ad : adContainer.getAdList()) {
							ad.setValidChecked(true);
						}
						openInterstitial(activity, beginTimestamp, adContainer);
					}
				});
			}

			@Override public void onFail(IVPHttpClient req, Response response) {
				// A cancel is honoured before passback, so a cancelled request never moves on to
				// the next source.
				if (beginTimestamp - CANCEL_TIME_ALLOWED_ERROR <= cancelRequestedTimestamp) {
					VPLog.d(TAG, "onFail] This request was made at " + beginTimestamp + " but, cancelAllInterstitials() was called at " + cancelRequestedTimestamp + ". so ignoring this request.");
					executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeOpeningInterstitialIsCancelled);
					return;
				}

				if(passbackController.isEmpty())
					executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeServerError);
				else
					AdAdapter.openInterstitialNext(activity, placement, passbackController);
			}
		});
	}

	/**
	 * Returns true whenever a container was given, even when it ends by reporting a failure; this
	 * stops the caller from going to the server. Work happens on a copy built from the container's
	 * filtered ad list.
	 */
	private boolean openInterstitialsFromCache(final Activity activity, final String placement, final String contentSeq, AdContainer adContainer) {
		if(adContainer == null)
			return false;

		VPLog.v(TAG, "Check Impression from LOCAL");

		final long beginTimestamp = System.currentTimeMillis();

        AdContainer cloned = new AdContainer(adContainer.getPlacement(), adContainer.getFilteredAdList(activity));

        ArrayList<Ad> currentAdList = cloned.getAdList();
        // With a content sequence, only the first ad is compared. For example, a request for "7"
        // whose first ad has sequence "7" opens, while a first ad with "9" fails as Expired, and
        // no other ad is tried.
        if(StringUtils.isNotEmpty(contentSeq) && currentAdList.size() != 0) {
            Ad first = currentAdList.get(0);
            if(StringUtils.isSame(contentSeq, first.getContentSeq())) {
                first.setValidChecked(true);
                openInterstitial(activity, beginTimestamp, cloned);
                return true;
            } else {
                executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeExpiredInterstitial);
                return true;
            }
        }

        // Unchecked ads are dropped from the front until the first checked one. For example,
        // [unchecked, checked, unchecked] opens with [checked, unchecked].
        while(!currentAdList.isEmpty()) {
            Ad first = currentAdList.get(0);
            if(first.isValidChecked()) {
                openInterstitial(activity, beginTimestamp, cloned);
                return true;
            } else {
                currentAdList.remove(0);
                continue;
            }
        }

		// Reached when a non-empty content sequence was absent and no checked ad remained,
		// including a filtered list that was empty from the start.
		executeCallbackFailedToOpenInterstitial(activity, placement, Error.ErrorCode.VPErrorTypeEmptyInterstitial);
		return true;
	}

	/**
	 * Clears the ending-interstitial block for AD_OPENED and marks the placement closed before
	 * notifying the listener, so the listener already sees the closed state.
	 */
	public void executeCallbackClosedInterstitial(String placement, String endingAdProvider) {
		ElbeLor vp = ElbeLor.getInstance();
        ElbeLor.ElbeLorListener vpListener = vp.getListener();

        ElbeLorCore.resetEndingInterstitialBlocking(placement, ElbeLor.CustomActionHandler.CustomAction.AD_OPENED);
		ElbeLorCore.setInterstitialClosed(placement);

		if(vpListener != null)
            vpListener.onClosedInterstitial(vp, placement);

        // Only for the ending placement, and only when the provider that showed it was not "vp",
        // is the host asked to close the app through the APP_CLOSE custom action.
        if(StringUtils.isDifferent("vp", endingAdProvider) && StringUtils.isSame("vp_ending_interstitial", placement)) {
            ElbeLor.CustomActionHandler customActionHandler = ElbeLor.getInstance().getCustomActionHandler();
            if(customActionHandler != null) {
                customActionHandler.customAction(ElbeLor.CustomActionHandler.CustomAction.APP_CLOSE, null);
            }
        }
	}

	/**
	 * Exceptions from the listener are swallowed, so the block reset for AD_OPENING below still
	 * runs.
	 */
	public void executeCallbackReadyToOpenInterstitial(final String placement) {
		ElbeLor vp = ElbeLor.getInstance();
		ElbeLor.ElbeLorListener vpListener = vp.getListener();

		if(vpListener != null) {
			try {
				vpListener.onReadyToOpenInterstitial(vp, placement);
			} catch(Exception ignored) {
				// Do nothing
			}
		}

        ElbeLorCore.resetEndingInterstitialBlocking(placement, ElbeLor.CustomActionHandler.CustomAction.AD_OPENING);

	}

	/**
	 * Only the ending placement has extra handling when it opens; other placements get nothing
	 * here.
	 */
	public void executeCallbackOpenedInterstitial(String placement) {
		if("vp_ending_interstitial".equals(placement)) {
			ElbeLor.EndingInterstitialHandler endingInterstitialHandler = ElbeLor.getInstance().getEndingInterstitialHandler();
            if(endingInterstitialHandler != null)
			    endingInterstitialHandler.onOpened();
		}
	}

	/**
	 * errorType must not be null, since its message is read for the log and the listener. For the
	 * ending placement, the block is reset for AD_NOT_FOUND and the ending handler is offered the
	 * failure on the UI thread. When no handler exists or it returns false, the activity is
	 * finished.
	 */
	public void executeCallbackFailedToOpenInterstitial(final Activity activity, final String placement, final Error.ErrorCode errorType) {
		ElbeLor vp = ElbeLor.getInstance();

		if("vp_ending_interstitial".equals(placement)) {
			ElbeLorCore.resetEndingInterstitialBlocking(placement, ElbeLor.CustomActionHandler.CustomAction.AD_NOT_FOUND);

			if(activity != null) {
				activity.runOnUiThread(new SafeRunnable() {
					@Override public void runInternal() {
	                    boolean isErrorFatal = errorType == Error.ErrorCode.VPErrorTypeOpeningInterstitialIsCancelled || errorType == Error.ErrorCode.VPErrorTypeRequestedTooSoon || errorType == Error.ErrorCode.VPErrorTypeCanceledByHandler;

						ElbeLor.EndingInterstitialHandler endingInterstitialHandler = ElbeLor.getInstance().getEndingInterstitialHandler();
						boolean handled = endingInterstitialHandler != null && endingInterstitialHandler.adNotFound();
						if(!handled)
							activity.finish();
					}
				});
			}
		}

		// Every placement, the ending one included, reaches the general listener, and listener
		// exceptions are swallowed.
		ElbeLor.ElbeLorListener vpListener = vp.getListener();
		VPLog.cp(TAG, "CALLBACK onFailedToOpenInterstitial(" + placement + "," + errorType.getErrorMessage() + ")");
		if(vpListener != null) {
			try {
				vpListener.onFailedToOpenInterstitial(vp, placement, errorType.getErrorMessage());
			} catch(Exception ignored) {
				// Do nothing
			}
		}
	}

	/**
	 * Posted to the main thread, and the caching latch is released only after the listener call
	 * returns, so a waiter resumes after the listener has run.
	 */
	public void executeCallbackToCachedInterstitial(final String placement) {
		SdkUtils.runOnMainThread(new Runnable() {
			@Override public void run() {
				ElbeLor vp = ElbeLor.getInstance();
                ElbeLor.ElbeLorListener vpListener = vp.getListener();

                VPLog.cp(TAG, "CALLBACK onCachedInterstitial(" + placement + ")");
				if(vpListener != null) {
					try {
						vpListener.onCachedInterstitial(vp, placement);
					} catch(Exception ignored) {
						// Do nothing
					}
				}

				setCachingFinished(placement);
			}
		});
	}

	/**
	 * The failure path releases the latch too, so a waiter is freed whichever way caching ends.
	 */
	public void executeCallbackFailedToCacheInterstitial(final String placement, final Error.ErrorCode errorType) {
		SdkUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor vp = ElbeLor.getInstance();
				ElbeLor.ElbeLorListener vpListener = vp.getListener();

				VPLog.cp(TAG, "CALLBACK onFailedToCacheInterstitial(" + placement + ", " +
						errorType.getErrorMessage() + ")");
				if(vpListener != null) {
					try {
						vpListener.onFailedToCacheInterstitial(vp, placement,
                                errorType.getErrorMessage());
                    } catch(Exception ignored) {
                        // Do nothing
                    }
				}

                setCachingFinished(placement);
			}
		});
	}

	/**
	 * Builds the listener first, then checks the context; a null context fails with Unknown and
	 * sends no request. No condition filtering happens at cache time, since that is left to
	 * getFilteredAdList when the ad is opened.
	 */
	public void cacheInterstitial(final Context context, final String placement, final String contentSeq, final PassbackController passbackController, final Runnable cachedCallback) {
		ResponseSimpleListener listener = new ResponseSimpleListener() {
			@Override public void onSuccess(IVPHttpClient req, Response response) {
				String responseBody = null;
				try {
					responseBody = response.getBodyString();
				} catch(IOException ignored) {
					// Do nothing
				}

				Impression.parseImpression(placement, responseBody, INTERSTITIAL_DIMENSION, new Impression.CompletionListener() {
					@Override public void OnCompletion(final Impression imp, Throwable t) {
						// When this call is not the initial step of a passback chain, the parsed
						// impression is ignored and the chain simply moves on, just as it does on
						// a parse failure.
						if(imp == null || !passbackController.isInitial()) {
                            if(passbackController.isEmpty())
                                executeCallbackFailedToCacheInterstitial(placement, Error.ErrorCode.VPErrorTypeUnknown);
                            else
                                AdAdapter.cacheInterstitialNext(context, placement, passbackController);
							return;
						}

						imp.filterBlockedAdList(context);

						if(imp.type == Impression.ResponseType.Elbelor) {
							// ElbeLor Impression
							boolean emptyElbelorImp = imp.getAdListWithoutFiltering().isEmpty();
							// An empty Elbelor ad list passes to a passback chain built from
							// this impression.
							if(emptyElbelorImp) {
								PassbackController passbackController1 = new PassbackController(imp.getPassbackItems(), imp.getBackupAdList());
								AdAdapter.cacheInterstitialNext(context, placement, passbackController1);
							} else {
                                final AdContainer adContainer = new AdContainer(placement, imp.getAdListWithoutFiltering());

                                SdkUtils.runOnWorkerThread(new Runnable() {
									@Override
									public void run() {
                                        try {
                                            // Assets are cached before the container is stored. If
                                            // caching fails, nothing is stored and a new passback
                                            // chain is built from this impression.
                                            adContainer.cacheAssets(context);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            SdkUtils.runOnMainThread(new SafeRunnable() {
                                                @Override public void runInternal() {
													PassbackController passbackController1 = new PassbackController(imp.getPassbackItems(), imp.getBackupAdList());
													AdAdapter.cacheInterstitialNext(context, placement, passbackController1);
                                                }
                                            });
                                            return;
                                        }

										// The container is stored before either callback, so a
										// listener reacting to onCachedInterstitial can already
										// pop it.
										putAdContainer(placement, contentSeq, adContainer);

										if (cachedCallback != null) {
											// cachedCallback runs on the worker thread in this
											// branch, but in the VAST branch it runs on the thread
											// that parsed the response.
											cachedCallback.run();
										}

										SdkUtils.runOnMainThread(new Runnable() {
											@Override
											public void run() {
												executeCallbackToCachedInterstitial(placement);
											}
										});
									}
								});
                            }
						} else if(imp.type == Impression.ResponseType.Vast) {
							// Vast Impression
							VastAd vastAd = new VastAd(placement, INTERSTITIAL_DIMENSION, imp.getVast());
							// VAST ads are stored without a cacheAssets step here; their assets
							// are cached when the ad is opened.
							ArrayList<Ad> adList = new ArrayList<>();
							adList.add(vastAd);

							AdContainer adContainer = new AdContainer(placement, adList);

							putAdContainer(placement, contentSeq, adContainer);

							if (cachedCallback != null) {
								cachedCallback.run();
							}
							executeCallbackToCachedInterstitial(placement);
						}
					}
				});
			}

			// A network failure goes to the next passback source, or reports ServerError when the
			// chain is empty.
			@Override public void onFail(IVPHttpClient req, Response response) {
				if(passbackController.isEmpty())
					executeCallbackFailedToCacheInterstitial(placement, Error.ErrorCode.VPErrorTypeServerError);
				else
					AdAdapter.cacheInterstitialNext(context, placement, passbackController);
			}
		};

		if(context == null) {
			Log.e(TAG, "cacheInterstitial failed. context is null");
			executeCallbackFailedToCacheInterstitial(placement, Error.ErrorCode.VPErrorTypeUnknown);
			return;
		}

		ApiManager.getInstance().getAdInfo2(context, placement, contentSeq, listener);
	}

	public String getTargetCampaignId() {
		return targetCampaignId;
	}

	public void setTargetCampaignId(String targetCampaignId) {
		this.targetCampaignId = targetCampaignId;
	}

	/**
	 * Shared by all instances and only compared when a request finishes, so setting it has no
	 * effect on requests that start more than CANCEL_TIME_ALLOWED_ERROR ms later.
	 */
	private static long cancelRequestedTimestamp = 0;
	/**
	 * Tolerance in milliseconds; see the private openInterstitial for a worked example.
	 */
	private static final int CANCEL_TIME_ALLOWED_ERROR = 1000;
	public static void requestToCancelAllInterstitials() {
		cancelRequestedTimestamp = System.currentTimeMillis();
	}

    /**
     * Guarded by its own monitor. The latch itself is awaited outside the lock, so one waiting
     * thread does not block enterCachingProcess or setCachingFinished.
     */
    private final Map<String, CountDownLatch> cacheWaiting = new HashMap<>();

    /**
     * Returns at once when no latch exists for the placement. Otherwise it blocks until
     * setCachingFinished counts the latch down, or until the thread is interrupted, and then
     * removes the entry so the next enterCachingProcess creates a fresh latch. The countDown comes
     * from runnables handed to SdkUtils.runOnMainThread.
     */
    void waitForCachingFinished(String placement) {
        CountDownLatch latch;
        synchronized (cacheWaiting) {
            latch = cacheWaiting.get(placement);
        }

        if(latch != null) {
            try {
                latch.await();
            } catch (InterruptedException ignored) {}

			synchronized (cacheWaiting) {
				cacheWaiting.remove(placement);
			}
        }
    }

    /**
     * Must be called before caching starts, so that a waiter finds the latch; a call while a latch
     * already exists keeps the existing one.
     */
    void enterCachingProcess(String placement) {
        synchronized (cacheWaiting) {
            if(cacheWaiting.get(placement) != null)
                return;

            CountDownLatch latch = new CountDownLatch(1);
            cacheWaiting.put(placement, latch);
        }
    }

    /**
     * Counts down without removing the latch; removal is left to waitForCachingFinished. An
     * unclaimed, already counted-down latch therefore stays in the map, and later waits on it
     * return at once until some waiter removes it.
     */
    private void setCachingFinished(String placement) {
        CountDownLatch latch;
        synchronized (cacheWaiting) {
            latch = cacheWaiting.get(placement);
        }

        if(latch != null) {
            latch.countDown();
        }
    }


	/**
	 * Carries the placement, ad list and screen orientation into VPInterstitialActivity.invoke;
	 * the fields are package-private, so code in this package reads them directly.
	 */
	public static class OpenOption {
		ArrayList<Ad> adList;
		int orientation;
		String placement;

		public OpenOption(String placement, ArrayList<Ad> adList, int orientation) {
			this.adList = adList;
			this.orientation = orientation;
			this.placement = placement;
		}
	}

	/**
	 * For example, placement "main" with content sequence "42" gives "main::42", while a null or
	 * empty sequence gives "main". Containers cached with and without a sequence therefore never
	 * share a key.
	 */
	public static String getCacheKeyWithContentSeq(String placement, String contentSeq) {
		if(StringUtils.isEmpty(contentSeq))
			return placement;

		return placement + "::" + contentSeq;
	}
}
