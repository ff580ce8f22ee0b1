/*
 * Updates the classic game's turn label and end-of-level buttons in response to messages, reading
 * the activity's turns and tileMap and the static maxTurns. Message 1 reveals the next, retry and
 * small next buttons by turn count. Message 2 rewrites and recolours the turns label and, once
 * turns run out with tiles left, shows retry and sets phase 11. It extends Handler through the
 * no-argument constructor, so it is bound to the looper of the thread that creates it and handles
 * each message there.
 */
package com.priravio.junglerumble.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handler to manage turn-based UI triggered from State changes.
 * 
 */
class ClassicTurnHandler extends Handler {
        final ClassicGameActivity activity;

        ClassicTurnHandler(final ClassicGameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only views still GONE are changed. With maxTurns 5: turn 5 shows next, 6
                // retry and small next, 7 retry only.
                case 1: {// show the end-of-turns controls
                    if (activity.turns == ClassicGameActivity.maxTurns) {
                        if (ClassicGameActivity.nextButton.getVisibility() == View.GONE) {
                            ClassicGameActivity.nextButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (activity.turns >= (ClassicGameActivity.maxTurns + 1)) {
                        if (activity.retryButton.getVisibility() == View.GONE) {
                            activity.retryButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (activity.turns == (ClassicGameActivity.maxTurns + 1)) {
                        if (ClassicGameActivity.nextSmallButton.getVisibility() == View.GONE) {
                            ClassicGameActivity.nextSmallButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case 2: {// turn updated
                    if (activity.turns <= ClassicGameActivity.maxTurns) {
                        activity.turnsText.setText("Turns " + activity.turns + "/" + ClassicGameActivity.maxTurns);
                        // On the last allowed turn the label is yellow only while tiles remain;
                        // e.g. maxTurns 5, turns 5 and tiles left gives yellow "Turns 5/5", while
                        // an empty board gives white.
                        if (activity.turns == ClassicGameActivity.maxTurns && !activity.tileMap.isEmpty()) {
                            activity.turnsText.setTextColor(Color.YELLOW);
                        } else {
                            activity.turnsText.setTextColor(Color.WHITE);
                        }
                    }
                    // A board cleared on the turn after the last still shows the count, e.g.
                    // "Turns 6/5" in yellow, rather than the out-of-turns text.
                    if (activity.turns == (ClassicGameActivity.maxTurns + 1) && activity.tileMap.isEmpty()) {
                        activity.turnsText.setText("Turns " + activity.turns + "/" + ClassicGameActivity.maxTurns);
                        activity.turnsText.setTextColor(Color.YELLOW);

                    }
                    if (activity.turns > ClassicGameActivity.maxTurns && !activity.tileMap.isEmpty()) {
                        activity.turnsText.setText("Out of turns!");
                        activity.turnsText.setTextColor(Color.RED);
                        // phase becomes 11 only on the message that first reveals retry; later
                        // messages find it visible and leave phase alone.
                        if (activity.retryButton.getVisibility() == View.GONE) {
                            activity.retryButton.setVisibility(View.VISIBLE);
                            activity.phase = 11;
                        }
                    }
                    break;
                }
            }
        }
    }
