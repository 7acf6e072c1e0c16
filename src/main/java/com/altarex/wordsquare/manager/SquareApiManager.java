/*
 * Sends game commands to the server as HTTP POST requests and turns each outcome into one call on
 * an ApiPostRequestCallback. A command's parameters are serialized to JSON, wrapped with the
 * command name, serialized again and posted to the URL from the runtime manager. The network
 * listener reads the body and status, logs failures, and hands every result to the application
 * thread with postRunnable. That thread parses 2xx bodies into a GameRawResponse, and the
 * response's status text decides between the OK and NOK callbacks. The board-finished command is
 * the one public entry point and ignores every result apart from logging.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Json;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.comm.ApiPostRequestCallback;
import com.altarex.wordsquare.comm.GameRawResponse;
import com.altarex.wordsquare.comm.MobileCommandWrapper;
import com.altarex.wordsquare.comm.SquareGenericParams;
import com.altarex.wordsquare.comm.boardfinished.SquareBoardFinishedParams;
import com.altarex.wordsquare.model.type.SquareServerCommandType;

@SuppressWarnings({"CodeBlock2Expr", "Convert2Diamond"})
public class SquareApiManager {

    private final SquareGame squareGame;
    // One Json instance serves both the outgoing serialization and the parsing of replies.
    private final Json jsonMapper = new Json();

    public SquareApiManager(final SquareGame squareGame) {
        this.squareGame = squareGame;
    }

    //##################################################################################################################
    //# SEND COMMAND
    //##################################################################################################################

    private void sendApiCommand(final String commandData, final ApiPostRequestCallback uiCallback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
        httpRequest.setUrl(squareGame.runtimeManager.getServerApiUrl());
        httpRequest.setContent(commandData);
        // Requests give up after 25 seconds; the failure then arrives through the listener's
        // failed or cancelled path.
        httpRequest.setTimeOut(25 * 1000);

        // The listener methods run off the render thread, so every callback below is posted back
        // with Gdx.app.postRunnable before the UI callback is touched.
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            public void handleHttpResponse(Net.HttpResponse httpResponse) {

                String responseString;
                HttpStatus status;

                // Reading the body or status can throw when the connection breaks; that case is
                // reported as a comm exception instead of escaping the listener.
                try {
                    responseString = httpResponse.getResultAsString();
                    status = httpResponse.getStatus();
                } catch (Exception e) {
                    SquareErrorManager.logHandledException("API_NPE_ON_HTTP_RESPONSE", "Prolly server not responding - libgdx bug", e);
                    // Only reports to the runtime when both references are present, since the
                    // Firebase report goes through the runtime manager.
                    if (squareGame != null && squareGame.runtimeManager != null) {
                        squareGame.runtimeManager.reportFirebaseError("API_NPE_ON_HTTP_RESPONSE", e);
                    }
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            uiCallback.onCommException(e);
                        }
                    });
                    return;
                }

                final String responseStr = responseString;
                final HttpStatus responseStatus = status;

                // Only status codes 200 to 299 count as success; any other code, including
                // redirects, becomes a comm exception.
                if (responseStatus.getStatusCode() > 199 && responseStatus.getStatusCode() < 300) {

                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            processSuccessRequest(responseStr, responseStatus, uiCallback);
                        }
                    });

                } else {
                    // The raw body is logged with the status to help diagnose server-side errors.
                    SquareErrorManager.logHandledException("API_HANDLE_HTTP_RESP_NOT_SUCCESS_200", "Status[" + responseStatus.getStatusCode() + "]  Text[" + responseStr + "]");
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            uiCallback.onCommException(new RuntimeException("HTTP non-success return"));
                        }
                    });
                    return;
                }
            }

            public void failed(final Throwable t) {
                SquareErrorManager.logHandledException("API_SEND_HTTP_ERROR", t);
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        uiCallback.onCommException(t);
                    }
                });
            }

            public void cancelled() {
                SquareErrorManager.logHandledException("API_SEND_HTTP_CANCELLED");
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        // The throwable passed here is null, so every onCommException
                        // implementation must accept a null argument.
                        uiCallback.onCommException(null);
                    }
                });
            }
        });
    }

    //##################################################################################################################
    //# SEND COMMAND - PROCESS REQUEST
    //##################################################################################################################

    private void processSuccessRequest(final String responseStr, final HttpStatus responseStatus, final ApiPostRequestCallback uiCallback) {

        // An empty or null body is treated as a server-level rejection with reason NULL_RESPONSE
        // and a null response, not as a comm exception.
        if (responseStr != null && responseStr.length() != 0) {
            if (responseStatus.getStatusCode() > 199 && responseStatus.getStatusCode() < 300) {
                GameRawResponse cmdRawResponse;
                try {
                    // A body that is not valid JSON for GameRawResponse is logged with its text
                    // and reported as a comm exception.
                    cmdRawResponse = jsonMapper.fromJson(GameRawResponse.class, responseStr);
                } catch (Exception e) {
                    SquareErrorManager.logHandledException("API_ERROR_PARSING_RESPONSE_JSON", "Status[" + responseStatus.getStatusCode() + "]  Text[" + responseStr + "]");
                    uiCallback.onCommException(e);
                    return;
                }

                if (cmdRawResponse.contentsJSON != null && cmdRawResponse.contentsJSON.length() > 0) {
                }

                // The comparison ignores case, so "ok" also counts as success; any other status
                // passes the server's reason to onResponseNOK.
                if (cmdRawResponse.status.equalsIgnoreCase("OK")) {
                    uiCallback.onResponseOK(cmdRawResponse);
                } else {
                    uiCallback.onResponseNOK(cmdRawResponse.reason, cmdRawResponse);
                }
            } else {
                SquareErrorManager.logHandledException("API_ERROR_HTTP_RESPONSE_NOT_SUCCESSFUL_200", "Status[" + responseStatus.getStatusCode() + "]  Text[" + responseStr + "]");
                uiCallback.onCommException(null);
            }
        } else {
            SquareErrorManager.logHandledException("API_NULL_RESPONSE");
            uiCallback.onResponseNOK("NULL_RESPONSE", null);
        }
    }

    //##################################################################################################################
    //# SEND COMMAND - GENERIC
    //##################################################################################################################

    private void doSendCommand(final SquareServerCommandType cmdType, final SquareGenericParams cmdParams, final ApiPostRequestCallback uiCallback) {
        String jsonParams;

        try {
            // A serialization failure stops the command before any network call and is reported
            // through the same comm-exception callback.
            jsonParams = jsonMapper.toJson(cmdParams);
        } catch (Exception e) {
            SquareErrorManager.logHandledException("API_PARAMS_JSON", e);
            if (squareGame != null && squareGame.runtimeManager != null) {
                squareGame.runtimeManager.reportFirebaseError("API_PARAMS_JSON", e);
            }
            uiCallback.onCommException(e);
            return;
        }

        String commandData;
        try {
            // The parameters are carried as an already-encoded JSON string inside the wrapper, so
            // the posted body contains the params JSON as a quoted string field.
            MobileCommandWrapper cmdWrapper = new MobileCommandWrapper(cmdType.commandName, jsonParams);
            commandData = jsonMapper.toJson(cmdWrapper);
        } catch (Exception e) {
            uiCallback.onCommException(e);
            return;
        }

        sendApiCommand(commandData, uiCallback);
    }

    //##################################################################################################################
    //# SEND COMMAND - BOARD FINISHED
    //##################################################################################################################

    public void doSendBoardFinished(final int worldId, final int boardNum, final int secondsTook, final int totalScore) {
        // The app version, store type name and device id travel with every board result, next to
        // the world, board, time and score values.
        SquareGenericParams cmdParams = new SquareBoardFinishedParams(squareGame.runtimeManager.getAppVersion(),
                squareGame.runtimeManager.getAppStoreType().name(),
                squareGame.prefsManager.getDevId(),
                worldId, boardNum, secondsTook, totalScore);

        // The result has no effect on the game; failures are only written to the log.
        doSendCommand(SquareServerCommandType.BOARD_FINISHED, cmdParams, new ApiPostRequestCallback() {
            public void onResponseOK(GameRawResponse rawResp) {

            }

            public void onResponseNOK(String reason, GameRawResponse rawResponse) {
                Gdx.app.log(getClass().getName(), "onResponseNOK: API ERROR - SendBoardFinished");
            }

            public void onFailedNoInternet() {
                Gdx.app.log(getClass().getName(), "onFailedNoInternet: API ERROR - SendBoardFinished");
            }

            public void onCommException(Throwable e) {
                Gdx.app.log(getClass().getName(), "onCommException: API ERROR - SendBoardFinished", e);
            }
        });
    }

}
