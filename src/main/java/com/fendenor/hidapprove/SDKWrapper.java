/*
 * Wraps a mobile authentication SDK behind a singleton that a JavaScript layer calls through
 * Function callbacks: it provisions and renews containers, looks up and signs push transactions,
 * lists containers and pending transactions, changes PINs, generates OTPs and manages biometric
 * protection. Results go back by executing the callback with status constants and message texts. A
 * single shared ProvisionLock passes PINs from the UI to waiting work: the waiting code shows a
 * PIN dialog and blocks in awaitMessage until setContainerPin stores the PIN and calls handOver.
 * Signing and OTP requests run one at a time on a single-thread executor. Provisioning and renewal
 * each start their own thread.
 */
package com.fendenor.hidapprove;

import static com.fendenor.hidapprove.utils.SDKConstants.INCORRET_PIN;
import static com.fendenor.hidapprove.utils.SDKConstants.INVALID_PIN;
import static com.fendenor.hidapprove.utils.SDKConstants.PIN_NOT_YET_UPDATEABLE;
import static com.fendenor.hidapprove.utils.SDKConstants.PIN_UPDATE_FAILED;
import static com.fendenor.hidapprove.utils.SDKConstants.PIN_UPDATE_SUCCESS;
import static com.fendenor.hidapprove.utils.SDKConstants.TX_ACCEPTED;
import static com.fendenor.hidapprove.utils.SDKConstants.TX_DENIED;

import android.content.Context;
import android.util.Log;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.hidglobal.ia.service.beans.ConnectionConfiguration;
import com.hidglobal.ia.service.beans.Parameter;
import com.hidglobal.ia.service.exception.AuthenticationException;
import com.hidglobal.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.hidglobal.ia.service.exception.InternalException;
import com.hidglobal.ia.service.exception.InvalidParameterException;
import com.hidglobal.ia.service.exception.InvalidPasswordException;
import com.hidglobal.ia.service.exception.LostCredentialsException;
import com.hidglobal.ia.service.exception.PasswordExpiredException;
import com.hidglobal.ia.service.exception.PasswordNotYetUpdatableException;
import com.hidglobal.ia.service.exception.PasswordRequiredException;
import com.hidglobal.ia.service.exception.RemoteException;
import com.hidglobal.ia.service.exception.ServerOperationFailedException;
import com.hidglobal.ia.service.exception.TransactionExpiredException;
import com.hidglobal.ia.service.exception.UnsupportedDeviceException;
import com.hidglobal.ia.service.manager.DeviceFactory;
import com.hidglobal.ia.service.protectionpolicy.BioAuthenticationState;
import com.hidglobal.ia.service.protectionpolicy.BioPasswordPolicy;
import com.hidglobal.ia.service.protectionpolicy.PasswordPolicy;
import com.hidglobal.ia.service.protectionpolicy.ProtectionPolicy;
import com.hidglobal.ia.service.transaction.Container;
import com.hidglobal.ia.service.transaction.Device;
import com.hidglobal.ia.service.transaction.ServerAction;
import com.hidglobal.ia.service.transaction.ServerActionInfo;
import com.hidglobal.ia.service.transaction.Transaction;
import com.konylabs.vm.Function;
import com.fendenor.hidapprove.service.BiometricService;
import com.fendenor.hidapprove.ssl.ConnectionConfigurationUtil;
import com.fendenor.hidapprove.utils.MessageUtil;
import com.fendenor.hidapprove.utils.PinDialogUtil;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKWrapper {
	
	/**
	 * Eager singleton built during class initialisation. getInstance always returns this object.
	 */
	private static final SDKWrapper instance = new SDKWrapper();
	
	private Function jsCallBack;
	private Context context;
	private FragmentActivity fragmentActivity;
    /**
     * Built once when the class loads and shared by every DeviceFactory.getDevice call in this
     * class. Because it is public and static, outside code can replace it for all later calls.
     */
    public static ConnectionConfiguration connectionConfiguration = ConnectionConfigurationUtil.getConnectionConfiguration();
    private boolean biometricState = false;
    private static final String TAG = "FENDENOR_HID_MOBILE_SDK_WRAPPER";
    
	//Single-thread executor for Transaction Signing and OTP Generation.
	private ExecutorService executorService; 
	/**
	 * Shared handoff point between the PIN dialog and every waiting signing, transaction, OTP or
	 * provisioning step. It holds one message and one callback at a time, so it serves one pending
	 * PIN request at a time.
	 */
	final ProvisionLock monitor = new ProvisionLock();

	/**
	 * While the static field is being initialised, instance is still null, so only that first
	 * construction passes this check. Any later construction, for example through reflection,
	 * throws.
	 */
	private SDKWrapper(){
		if(instance != null){
			 throw new RuntimeException("Use getInstance method for creation");
		}
		// Tasks run in submission order on one thread. A task blocked waiting for a PIN holds up
		// every signing or OTP task queued after it.
		executorService = Executors.newSingleThreadExecutor();
		
	}
	
	public static SDKWrapper getInstance(){
		return instance;
	}
	
	/**
	 * Returns at once. ProvisioningThread does the work on a new thread, and its listener gets the
	 * shared monitor so provisioning can wait for a PIN supplied through setContainerPin.
	 */
	public void provisionContainer(Context context,
            String activationObj, Function jsCallBack) {

		this.jsCallBack = jsCallBack;
		this.context = context;
		
		ProvisioningThread pThread = 
		        new ProvisioningThread(context, activationObj,
		                new ProvisionEventListener(monitor,jsCallBack), jsCallBack);
		
		new Thread(pThread).start();
	}
	
	//Callback to set PIN for given Container.
	public void setContainerPin(String pin,Function jsCallBack){
		// The PIN is stored even when null. The waiting methods treat a null or empty message as a
		// cancel and return without using the SDK. The callback is replaced only for a non-null
		// PIN, so after a cancel the previous callback is kept for error dialogs.
		monitor.setMessage(pin);
		if(pin != null){
			monitor.setKonyJSCallBack(jsCallBack);
		}
		
		// handOver runs while holding the same monitor lock that waiters hold around awaitMessage,
		// which releases whichever thread is currently waiting.
		synchronized (monitor) {     
            monitor.handOver();
        }
	}
	
	/**
	 * Writes the new push id into the device info of the user's container. Every failure is logged
	 * and reported as false, including the case where no container matches and getUserContainer
	 * returns null.
	 */
	public boolean updatePushRegistrationToken(Context context,String pushId,String userid){
		
		try {
			
			Container container = getUserContainer(context,userid);
			container.updateDeviceInfo("pushid", pushId.toCharArray(), null, new Parameter[0]);
	        return true;
        } catch (Throwable e) {
        	Log.e(TAG, Log.getStackTraceString(e));
        }
		
		return false;
	}
	
	/**
	 * Returns null on any failure. For password-protected transactions the calling thread stays
	 * blocked until a PIN or a cancel arrives through setContainerPin.
	 */
	public Transaction retrieveTransactionInfo(Context context,String txId,Function jsCallBack){
		
		Transaction tx = null;
		
		try {
			tx = getTransaction(context, txId, jsCallBack);
        } catch (Throwable e) {
	       Log.e(TAG, Log.getStackTraceString(e));
        }
		
		return tx;
	}
	
	/**
	 * Reads the action info for the transaction id and branches on the protection key's policy
	 * type. A PASSWORD policy shows the PIN dialog and waits for the PIN. Any other policy fetches
	 * the action with a null password.
	 */
	private Transaction getTransaction(Context context,String txId,Function jsCallBack){
		
		this.context = context;
		
		try {
			Device device = DeviceFactory.getDevice(context,
					connectionConfiguration);
			ServerActionInfo txInfo = device.retrieveActionInfo(txId
					.toCharArray());
			ProtectionPolicy policy = txInfo.getProtectionKey()
					.getProtectionPolicy();

			if (ProtectionPolicy.PolicyType.PASSWORD.toString().equals(
					policy.getType())) {
				PinDialogUtil.showPinDialog(jsCallBack,
						(PasswordPolicy) policy);
				return (Transaction) getTransactionMonitor(txInfo);
			} else {
				return (Transaction) txInfo.getAction(null,
						new Parameter[0]);
			}
		} catch (Throwable e) {
	            Log.e(TAG, Log.getStackTraceString(e));
        }
		
		return null;
	}

	/**
	 * Blocks until setContainerPin hands over a message, then unlocks the action with that PIN. A
	 * wrong PIN shows the error dialog with the callback kept in the monitor, and the method calls
	 * itself to wait again, so each retry nests one more call. It returns null on a cancel or on
	 * any other failure.
	 */
	private ServerAction getTransactionMonitor(ServerActionInfo txInfo) {

		synchronized (monitor) {
			try {
				Log.d(TAG,"getTransactionMonitor wait");
				monitor.awaitMessage();
			} catch (InterruptedException x) {
				Log.e(TAG,Log.getStackTraceString(x));
			}
		}

		// Requires a non-empty PIN. For example, a cancel that hands over "" skips getAction and
		// returns null.
		if (monitor.getMessage() != null && monitor.getMessage().length() > 0 && txInfo != null) {
		    
		    try {
                return txInfo.getAction(monitor.getMessage().toCharArray(), new Parameter[0]);
            } catch (AuthenticationException ae) {
                PinDialogUtil.showErrorPinDialog(monitor.getKonyJSCallBack(),ae);
                return getTransactionMonitor(txInfo);
            }
            catch (Throwable e) {
                Log.e(TAG,Log.getStackTraceString(e));
            }
			
		}

		return null;
	}

	/**
	 * Queues the signing on the executor so the caller returns at once. The signing key's policy
	 * selects the path: PASSWORD uses the PIN dialog, BIOPASSWORD with biometrics enabled uses the
	 * biometric prompt, and BIOPASSWORD without biometrics falls back to the PIN dialog.
	 */
	public void signTransaction(final Context context, FragmentActivity activity, final String status,

			final Transaction txInfo, final Function jsCallBack) {

		this.context = context;
		this.fragmentActivity = activity;

		executorService.submit(new Runnable() {
		    public void run() {
		        try{
		        if (txInfo != null) {
		            final ProtectionPolicy policy = txInfo.getSigningKey().getProtectionPolicy();
		            Log.d(TAG,"Password Cache Enabled " + ((PasswordPolicy) policy).isCacheEnabled() );
		            Log.d(TAG,"Password Cache Timeout " + ((PasswordPolicy) policy).getCacheTimeout() );
		            if (ProtectionPolicy.PolicyType.PASSWORD.toString().equals(policy.getType())) {
		                
		                PinDialogUtil.showPinDialog(jsCallBack,(PasswordPolicy) policy);		                    
		                getTxSignMonitor(status,txInfo,jsCallBack);
                    
		                
		            }
					else if(ProtectionPolicy.PolicyType.BIOPASSWORD.toString().equals(policy.getType())){
						
						
						 // The biometric branch is taken only when the policy reports ENABLED. Any
						 // other state goes to the PIN branch further down.
						 if (((BioPasswordPolicy) policy).getBioAuthenticationState() == BioAuthenticationState.ENABLED) {
							
							BiometricService bioService = new BiometricService(context);
							BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
								@Override
								public void onAuthenticationError(int errorCode, CharSequence errString) {
                                // Fall back to PIN entry unless the prompt was dismissed with its negative button
                                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
								// The fallback runs on a fresh thread so the prompt callback
								// returns at once instead of blocking in awaitMessage while the
								// PIN dialog is shown.
								Thread th=  new Thread(()->{
                                    Log.d(TAG,"Into Authentication Error");
									PinDialogUtil.showPinDialog(jsCallBack, (PasswordPolicy) policy);
                                    getTxSignMonitor(status,txInfo,jsCallBack);	
								});
                                th.start();
                                }
								
							}

							public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
								Log.d(TAG,"Into Authentication Help");
							}

							// Success is only logged here. The status is set further down in this
							// task, right after setBiometricPrompt returns.
							public void onAuthenticationSucceeded(
									BiometricPrompt.AuthenticationResult result) {
								
								Log.d(TAG,"Into Authentication Succeded");
									
							}

							public void onAuthenticationFailed() {
								Log.d(TAG,"Into Authentication Failed");
							}
						};
						
							
							// Both the prompt and the status update below use the same policy and
							// transaction. The status is set with a null password.
							bioService.setBiometricPrompt(policy,callback,activity);
										
							 try{
								 // The transaction text is split on '|', and field 1 is the key
								 // for the result message maps. For example, "x|K|y" yields the
								 // key "K". Text with no '|' makes index 1 fail, and that failure
								 // lands in the Throwable catch.
								 String pushText=txInfo.toString();
								 String[] pushTextArray = pushText.split("\\|");
						            Log.d(TAG, "" + pushTextArray.length);
						            for (int i = 0; i < pushTextArray.length; i++) {
						                Log.d(TAG, pushTextArray[i]);
						            }
							 boolean txStatus = txInfo.setStatus(status, null, null,new Parameter[0]);
										
							// The callback fires only when setStatus returns true and the status
							// is "accept" or "deny" in any case. Any other status string, or a
							// false result, sends no callback.
							if (txStatus&& "accept".equalsIgnoreCase(status)) {
							
								jsCallBack.execute(new Object[] {TX_ACCEPTED,MessageUtil.statusApprovalTextMap.get(pushTextArray[1])});
							}
							 else if (txStatus && "deny".equalsIgnoreCase(status)) {
									jsCallBack.execute(new Object[] {TX_DENIED,MessageUtil.statusDeniedTextMap.get(pushTextArray[1])});
								}
							
						} catch (PasswordExpiredException | AuthenticationException | TransactionExpiredException | PasswordRequiredException | RemoteException | LostCredentialsException | InternalException | FingerprintAuthenticationRequiredException | ServerOperationFailedException e) {
							Log.e(TAG,Log.getStackTraceString(e));

						}
						 catch (Throwable e) {
					            Log.e(TAG,Log.getStackTraceString(e));
				        }
							
							
			           } else {
					Log.d(TAG,"BioAuthentication not enabled");
		                    				                    
			           // This is the same wait-for-PIN path as the PASSWORD branch, used when
			           // biometrics are not enabled for the container.
			           PinDialogUtil.showPinDialog(jsCallBack,(PasswordPolicy) policy);
		               getTxSignMonitor(status,txInfo,jsCallBack);
		                    
						}
						
					} 
		          
		        }
		        }
		        catch(Throwable e) {
		            Log.e(TAG,Log.getStackTraceString(e));
		        }
		    }
		    
		    // Runs on the executor thread, or on the biometric fallback thread. It waits for a
		    // PIN, sets the status with it, and reports TX_ACCEPTED or TX_DENIED with text from
		    // the message maps keyed by the second '|' field. A null or empty PIN ends the request
		    // with no callback.
		    final void getTxSignMonitor(String status,Transaction txInfo,Function jsCallBack){
		        
		        synchronized (monitor) {
		            try {
		                monitor.awaitMessage();
		            } catch (final InterruptedException x) {
		                Log.e(TAG,Log.getStackTraceString(x));
		            }
		        }
		        
		        if (monitor.getMessage() != null && monitor.getMessage()
		                .length() > 0) {
		            
		            try {
    		            boolean txStatus = txInfo.setStatus(status,
    		                    monitor.getMessage().toCharArray(), null, new Parameter[0]);
    		            
    		            String pushText=txInfo.toString();					 
						String[] pushTextArray = pushText.split("\\|");
						
						if (txStatus&& "accept".equalsIgnoreCase(status)) {
						
									jsCallBack.execute(new Object[] {TX_ACCEPTED,MessageUtil.statusApprovalTextMap.get(pushTextArray[1])});
									}
						 else if (txStatus && "deny".equalsIgnoreCase(status)) {
								jsCallBack.execute(new Object[] {TX_DENIED,MessageUtil.statusDeniedTextMap.get(pushTextArray[1])});
						}
    		            }
    		            catch (AuthenticationException ae) {
    		                Log.e(TAG,Log.getStackTraceString(ae));
    		                // The error dialog goes through the callback last stored by
    		                // setContainerPin, not the signing callback. The method then recurses
    		                // to wait for the next PIN attempt.
    		                PinDialogUtil.showErrorPinDialog(monitor.getKonyJSCallBack(),ae);
    		                getTxSignMonitor(status,txInfo,jsCallBack);
    		            }
    		            catch (Throwable e) {
    		                Log.e(TAG,Log.getStackTraceString(e));
    		            }
		        }
		    }
		});
	}

	/**
	 * Returns a JSON object with a "containers" array. The output stays "{}" when there are no
	 * containers or when any step fails, because exceptions are only logged.
	 */
	public String getAllContainers(Context context) {
		JSONObject jsonObj = new JSONObject();

		try {

			Device device = DeviceFactory.getDevice(context,
					connectionConfiguration);
			Container[] containerList = device.findContainers(new Parameter[0]);

			if (containerList != null && containerList.length > 0) {

				final JSONArray jsonArray = new JSONArray();

				for (Container container : containerList) {

					JSONObject containerObj = new JSONObject();
					containerObj.put("userId", container.getUserId());
					containerObj.put("id", container.getId());
					containerObj.put("name", container.getName());

					// Dates are written as epoch milliseconds from Date.getTime.
					containerObj.put("creationDate",
							container.getCreationDate().getTime());
					containerObj.put("expiryDate", container.getExpiryDate()
							.getTime());
					containerObj.put("renewalDate", container.getRenewalDate()
							.getTime());

					// Each array entry is the container's JSON text, so the array holds strings
					// rather than nested objects.
					jsonArray.put(containerObj.toString());

				}

				jsonObj.put("containers", jsonArray);

			}

		} catch (Throwable e) {
			Log.e(TAG,Log.getStackTraceString(e));
		}

		Log.d(TAG,"Container JSON List --->" + jsonObj.toString());

		return jsonObj.toString();

	}

	/**
	 * Returns the first container whose user id equals userId, or null when none matches. It also
	 * returns null after logging one of the four listed SDK exceptions. Other exceptions propagate
	 * to the caller.
	 */
	public Container getUserContainer(Context context, String userId) {
	    try {
	        
	        Device device = DeviceFactory.getDevice(context, connectionConfiguration);
	        Container[] containerList = device.findContainers(new Parameter[0]);
	        for(Container c : containerList){
	            if(userId.equals(c.getUserId())){
	                return c;
	            }
	        }
        } catch (UnsupportedDeviceException | LostCredentialsException | InternalException | InvalidParameterException e) {
            Log.e(TAG,Log.getStackTraceString(e));
        }
	    return null;
	}

	public String getUserPendingTransactions(Context context, String userId) {

		JSONObject jsonObj = new JSONObject();

		try {

            // The empty array is set first, so even a failure returns {"pendingTx":[]} rather than
            // a bare object.
            jsonObj.put("pendingTx", new JSONArray());
		    
		    this.context = context;
		    Container container = getUserContainer(context, userId);
		    Device device = DeviceFactory.getDevice(context,
		            connectionConfiguration);

			if (container != null) {

				// Starts as an empty array so the variable is never unassigned if retrieval
				// throws.
				char[][] txidsCharArray = new char[][] {};
				try {
					txidsCharArray = container.retrieveTransactionsIds(null,
							new Parameter[0]);

					if (txidsCharArray != null && txidsCharArray.length > 0) {

						final JSONArray jsonArray = new JSONArray();

						for (char[] chars : txidsCharArray) {
							ServerActionInfo ti = device.retrieveActionInfo(chars);
	                        ti.getUniqueIdentifier();
	                        JSONObject jsonObject = new JSONObject();
	                        // "tds" carries the raw transaction id. "txId" carries display text,
	                        // not an id.
	                        jsonObject.put("tds", String.valueOf(chars));
	                        ServerAction tx = ti.getAction(null, new Parameter[0]);
	                        if(tx != null){
	                            String pushText = tx.toString();
	                            if (pushText != null) {
	                                String[] pushTextArray = pushText.split("\\|");
	                                // This check ensures index 1 exists. For example, text with no
	                                // '|' leaves the entry with only "tds".
	                                if (pushTextArray != null && pushTextArray.length > 1) {
	                                    if (pushTextArray[1] != null) {
	                                        // Unknown type keys fall back to "Notification".
	                                        String notifText = MessageUtil.transactionTypeMap.get(pushTextArray[1]);
	                                        if (notifText == null) {
	                                            notifText = "Notification";
	                                        }
	                                        jsonObject.put("txId", notifText);
	                                    }
	                                }
	                            }
	                        }
							jsonArray.put(jsonObject.toString());
						}

						jsonObj.put("pendingTx", jsonArray);

					}
				} catch (RemoteException | InternalException e) {

					Log.e(TAG,Log.getStackTraceString(e));
				} catch (FingerprintAuthenticationRequiredException e) {

					Log.e(TAG,Log.getStackTraceString(e));
				}

			}

		} catch (Throwable e) {
			Log.e(TAG,Log.getStackTraceString(e));

		}

		return jsonObj.toString();
	}

	/**
	 * Changes the container's PIN and reports one status per outcome: INCORRET_PIN for a wrong old
	 * PIN, PIN_NOT_YET_UPDATEABLE, INVALID_PIN for a new PIN rejected by policy,
	 * PIN_UPDATE_SUCCESS when changePassword returns true, and PIN_UPDATE_FAILED when no container
	 * matches or another error occurs.
	 */
	public void updatePin(Context context, String userId, String oldPwd,
            String newPwd, Function jsCallBack) {
		try {
		    boolean result = false; 
			Container container = getUserContainer(context, userId);
			
			if(container != null){
				
			    try{
    				PasswordPolicy pp = (PasswordPolicy) container.getProtectionPolicy();
    				result = pp.changePassword(oldPwd.toCharArray(), newPwd.toCharArray());
			    
			    }catch(AuthenticationException ae){
			        // After any of these three caught exceptions, result stays false, so the
			        // success callback below is skipped. Only the specific status is sent.
			        jsCallBack.execute(new Object[] { INCORRET_PIN });
			    } catch (PasswordNotYetUpdatableException pe) {
                    jsCallBack.execute(new Object[] { PIN_NOT_YET_UPDATEABLE });
                } catch (InvalidPasswordException ie) {
                    jsCallBack.execute(new Object[] { INVALID_PIN });
                }
                
				Log.d(TAG,"Pin Updated Status for Container "
						+ container.getId() + "::" + result);
				
				if(result){
                    jsCallBack.execute(new Object[] { PIN_UPDATE_SUCCESS });
                }
				
				
				
			}else{
			    jsCallBack.execute(new Object[] { PIN_UPDATE_FAILED });
			}

		} catch (Throwable e) {
                // The nested try keeps a failing callback from escaping. The original error is
                // still logged afterwards.
                try {
                    jsCallBack.execute(new Object[] { PIN_UPDATE_FAILED });
                } catch (Exception e1) {
                    Log.e(TAG, Log.getStackTraceString(e1));
                }
			Log.e(TAG,Log.getStackTraceString(e));
		}
	}
	
	/**
	 * The container lookup runs on the calling thread. OTP generation is queued on the same
	 * single-thread executor as signing, so it waits behind any signing blocked on a PIN. With no
	 * container, only a log line is written and no callback fires.
	 */
	public void generateSynchronousOTP(Context context,
			FragmentActivity activity, String userId, String otpKey,
			Function jsCallBack) {
		
		this.context = context;
		this.fragmentActivity = activity;
		
		Container container = getUserContainer(context, userId);
		
		if(container != null){
			
			executorService.submit(new OTPGenerationThread(context, activity, monitor, 
			        otpKey, jsCallBack,container));
		}else{
		    Log.e(TAG, "Container is NULL");
		}
		
	}
	
	/**
	 * Same flow as generateSynchronousOTP, but the task also receives txInput along with otpKey.
	 */
	public void generateOCRAOTP(Context context,
			FragmentActivity activity, String userId, String txInput,String otpKey,
			Function jsCallBack) {
		
		this.context = context;
		this.fragmentActivity = activity;
		
		Container container = getUserContainer(context, userId);
		
		if(container != null){
			
			
			executorService.submit(new AsyncOTPGenerationThread(txInput,otpKey,
					context,activity,monitor,jsCallBack,container));
			
		}else{
		    Log.e(TAG, "Container is NULL");
		}
		

		
	}
	
	public void enableBiometricAuthentication(Context context,String userId,String password,Function jsCallBack){
		this.context = context;
		char[] userpassword;
		// An empty or null password is passed on as a null char array.
		if(password!=null  && !password.isEmpty()){
		 userpassword = password.toCharArray();}
		else {userpassword =null;}
		BiometricService bioservice = new BiometricService(context);
		bioservice.enableBiometricAuthentication(userId,userpassword,jsCallBack);
		 
	}
	
	public boolean isDeviceBiometricAvailable(Context context){
		this.context = context;
		BiometricService bioservice = new BiometricService(context);
		return bioservice.isDeviceBiometricAvailable(context);
	}
	
	
	public void resetBiometricPrompt(String userId){
		
		// Uses the Context stored by the last method that set it, not a parameter. With no
		// matching container, nothing is reset.
		Container container = getUserContainer(context, userId);
		try {
			   
				if(container !=null){
				ProtectionPolicy protectionPolicy = container.getProtectionPolicy();
				BiometricService bioservice = new BiometricService(context);
				bioservice.resetBiometricPrompt(protectionPolicy);
			}
		} catch (UnsupportedDeviceException | InternalException | LostCredentialsException e) {
	        Log.e(TAG,Log.getStackTraceString(e));
		}
	   
	}
	
	/**
	 * Reports false when no container matches or when reading the protection policy throws. It
	 * also relies on the stored Context.
	 */
	public boolean isBiometricEnabled(String userId){
		Container container = getUserContainer(context, userId);
		if (container == null) {
			return false;
		}
		try {
					
		   ProtectionPolicy protectionPolicy = container.getProtectionPolicy();
           BiometricService bioservice = new BiometricService(context);
		   return bioservice.isContainerBiometricEnabled(protectionPolicy);
		   }
		catch (UnsupportedDeviceException | InternalException | LostCredentialsException e) {
		        Log.e(TAG,Log.getStackTraceString(e));
		        return false;
		}
	}
	
	/**
	 * Parses activationObj, which must contain "userId" and "pushId". It then starts a renewal
	 * only for a renewable container whose renewal date is closer than noOfdaysBeforeExpiry days.
	 * Every other outcome, including a parse failure or a missing key, sends RENEWAL_ERROR.
	 */
	public void renewContainer(Context context, int noOfdaysBeforeExpiry,
            String activationObj, Function jsCallBack) {
        this.jsCallBack = jsCallBack;
        this.context=context;
        try { 
            JSONObject activationObject = new JSONObject(activationObj);
            
            Container container = getUserContainer(context, activationObject.getString("userId"));
            Log.d(TAG,"user id "+container.getUserId());
            if (container != null) {
                
                if (container.isRenewable(null)) {
                    
                    Date renewalDate = container.getRenewalDate();
                    Date todaysDate = new Date();
                    // A renewal date that has passed counts as zero days or fewer, so renewal is due.
                    long duration = renewalDate.getTime() - todaysDate.getTime();
                    // toDays truncates toward zero. For example, 10.5 days ahead gives 10, and
                    // with noOfdaysBeforeExpiry 14 the check 10 < 14 triggers renewal, while a
                    // threshold of 7 returns RENEWAL_ERROR. A date 3 days past gives -3.
                    long diffInDays = TimeUnit.MILLISECONDS.toDays(duration);
                    if (diffInDays < noOfdaysBeforeExpiry) {
                        
                        // The renewal payload is a fresh copy of activationObj with the friendly
                        // name set to the user id and pushId written back explicitly.
                        JSONObject containerObj = new JSONObject(activationObj);
                        containerObj.put("containerFriendlyName", container.getUserId());
                        containerObj.put("pushId", activationObject.getString("pushId"));
                        
                        RenewalThread renewalThread = new RenewalThread(context, container, containerObj,
                                new ProvisionEventListener(monitor,jsCallBack), jsCallBack);
                        // Renewal runs on its own thread with a listener on the shared monitor, so
                        // it can wait for a PIN in the same way provisioning does.
                        new Thread(renewalThread).start();
                        
                    } else {
                        // A container for a user exists which is not renewed, but the renewal date had not come
                        jsCallBack.execute(new Object[] {RenewalThread.RENEWAL_ERROR });
                    }
                    
                } else {
                    // A container for a user exists which cannot be renewed.
                    jsCallBack.execute(new Object[] { RenewalThread.RENEWAL_ERROR});
                }
            }else{
                // No container exists for the user. So the user cannot renew
                jsCallBack.execute(new Object[] { RenewalThread.RENEWAL_ERROR });
            }
        } catch (Throwable e) {
            // The callback is wrapped so that a failure in it is logged instead of thrown.
            try {
                jsCallBack.execute(new Object[] { RenewalThread.RENEWAL_ERROR });
            } catch (Exception e1) {
                Log.e(TAG, Log.getStackTraceString(e1));
            }
            Log.e(TAG,Log.getStackTraceString(e));
        }
        
        
    }
	
}
