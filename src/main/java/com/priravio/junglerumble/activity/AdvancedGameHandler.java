/*
 * Updates the advanced game screen's end-of-level buttons and turn counter in response to message
 * codes 1 and 2. It reads the activity's turnCount and pieceMap together with the static maxTurns.
 * Message 1 reveals buttons once turns reach or pass the limit. Message 2 redraws the counter, and
 * when turns are used up with pieces left it shows retry and sets animationState to 11.
 */
package com.priravio.junglerumble.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class AdvancedGameHandler extends Handler {
	private final AdvancedGameActivity game;
	
	AdvancedGameHandler(AdvancedGameActivity app) {
		this.game = app;
	}

	@Override
	public void handleMessage(Message message) {
		
		switch (message.what) {
		
		case 1: // show the end-of-level buttons
			// The next button appears only when turnCount equals maxTurns exactly, e.g. 10 of 10.
			if (game.turnCount == AdvancedGameActivity.maxTurns && AdvancedGameActivity.nextButton.getVisibility() == View.GONE) {
				AdvancedGameActivity.nextButton.setVisibility(View.VISIBLE);
			}
			
			// Retry appears only once the limit has been passed, from maxTurns + 1 onward.
			if (game.turnCount >= AdvancedGameActivity.maxTurns + 1) {
				if (game.retryButton.getVisibility() == View.GONE) {
					game.retryButton.setVisibility(View.VISIBLE);
				}
			}
			
			if (game.turnCount == AdvancedGameActivity.maxTurns + 1 && AdvancedGameActivity.nextSmallButton.getVisibility() == View.GONE) {
				AdvancedGameActivity.nextSmallButton.setVisibility(View.VISIBLE);
			}
			break;
		case 2: // update the turn counter
			
			if (game.turnCount <= AdvancedGameActivity.maxTurns) {
				game.turnsText.setText("Turns " + game.turnCount + '/' + AdvancedGameActivity.maxTurns);
				// Yellow marks the last allowed turn while pieces remain on the map.
				if (game.turnCount == AdvancedGameActivity.maxTurns && !(game.pieceMap.isEmpty()))
					game.turnsText.setTextColor(Color.YELLOW);
				else {
					game.turnsText.setTextColor(Color.WHITE);
				}
					
			}
			
			// One turn past the limit with an empty map still shows the counter, e.g. "Turns
			// 11/10" in yellow, instead of the out-of-turns text.
			if (game.turnCount == AdvancedGameActivity.maxTurns+1 && game.pieceMap.isEmpty()) {
				game.turnsText.setText("Turns " + game.turnCount + '/' + AdvancedGameActivity.maxTurns);
				game.turnsText.setTextColor(Color.YELLOW);
			}
			
			if (game.turnCount > AdvancedGameActivity.maxTurns && !(game.pieceMap.isEmpty())) {
				game.turnsText.setText("Out of turns!");
				game.turnsText.setTextColor(Color.RED);
				
				if (game.retryButton.getVisibility() == View.GONE) {
					game.retryButton.setVisibility(View.VISIBLE);
					// The visibility check means animationState is set only on the click that
					// first reveals retry here.
					game.animationState = 11;
				}
			}
			break;
		}
	}
}
