/*
 * Draws and drives every screen of a side-scrolling game in which the hero flaps upward on each
 * press and must pass between pipes. Each frame, render picks a drawing method from
 * GameState.state, and pointer events reach handleInput, which picks the matching input handler.
 * On the play screen, drawGameplay also advances the simulation through updateGame and updateFall,
 * so drawing and game logic run in the same call. Screens share state through the assets object:
 * slideOffset drives the slide-in animation of each board, and selected holds the button under the
 * pointer, which both the draw and input methods read. Positions are world coordinates from -1 to
 * 1 with y pointing up, converted to pixels only at draw and hit-test time.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScene 
{
	
	/**
	 * Shared holder of images, game objects, the score, slideOffset and the selected button;
	 * nearly every method reads or mutates it.
	 */
	GameCanvas assets;
	/**
	 * Incremented once per render call; it drives the logo and splash timers, sprite animation and
	 * the pace of the score count-up.
	 */
	int frameCount =0;
	/**
	 * Reset when the splash ends and when particles spawn, then incremented once per particle
	 * drawn during the crash state.
	 */
	int counter;
	int tick = 0;
	int mode =0;
	final int lifetime = 100;
	/**
	 * Vertical world position of the pipe preview drawn in state 100.
	 */
	float scrollY;
	/**
	 * Written only by handleHover: 3 left, 4 right, 1 bottom, 2 top, 0 after a release.
	 */
	int selectedButton =0;
	/**
	 * Score shown on the result board; updateFall zeroes it before that board opens, and
	 * drawResult counts it up.
	 */
	int shownScore = 0;
 GameScene(GameCanvas assets) {
        this.assets = assets;
    }
	
	// pointer type 0 is a press, 2 is a release
	public boolean handleHover(int type, int x, int y) 
	{
		
		// Hit tests are in world units, with a half-size of 0.2 plus 0.1 padding. The checks do
		// not return early, so where boxes overlap the later one wins.
		if(overlaps(-0.7f, 0.0f, 0.2f, 0.2f, screenToWorldX(x), screenToWorldY(y), 0.1f)) 
		{
           selectedButton = 3;
        }
        if(overlaps(0.7f, 0.0f, 0.2f, 0.2f, screenToWorldX(x), screenToWorldY(y), 0.1f)) 
		{
           selectedButton = 4;
        }
		if(overlaps(-0.0f, -0.7f, 0.2f, 0.2f, screenToWorldX(x), screenToWorldY(y), 0.1f)) 
		{
           selectedButton = 1;
        }
		if(overlaps(0.0f, 0.7f, 0.2f, 0.2f, screenToWorldX(x), screenToWorldY(y), 0.1f)) 
		{
           selectedButton = 2;
        }
		// A release always clears the choice, even if the pointer is over a button.
		if (type == 2) {
           selectedButton = 0;
        }
		return true;
	}
	
	float toWorldHeight(int px)
	{
		// Scales a pixel length to world units, where the full view spans 2.0. For example, 80 px
		// on a 320 px tall view gives 0.5.
		return (px / GameState.viewHeight) * 2.0f;
	}
	
	float toWorldWidth(int px)
	{
		return (px / GameState.viewWidth) * 2.0f;
	}
	
	void drawImageAt(Graphics g, Image img, float x, float y) 
	{
		
        g.drawImage(img, worldToScreenX(x), worldToScreenY(y),
				Graphics.HCENTER| Graphics.VCENTER);
		
	}

	public void render(Graphics g)
	{
		frameCount++;
		
		// States with no case here draw nothing, though frameCount still advances.
		switch (GameState.state)
		{
			
		case 3:
			
			drawPanel(g);
			
			break;
		
		case 4:
		case 10:
			drawGameplay(g);
			    
			break;
			
		case 11:
			drawPaused(g);
			break;
			
		case 6:
		case 12:
			drawInfoBoard(g);
			break;
		case 0:
			drawImageAt(g, assets.logoImage, 0, 0);
			
			// frameCount is incremented before this test, so the logo stays for 81 frames after
			// frameCount was last zeroed.
			if(frameCount>80) {
				
				frameCount = 0;
				GameState.state = 2;
			}
			break;
			
		case 2:
			drawImageAt(g, assets.splashImage, 0, 0);
			if(frameCount>60) 
			{
				// Setting slideOffset to -30 puts the menu buttons far off screen; drawPanel then
				// eases them in.
				GameState.state = 3;
				frameCount = 0;
				counter=0;
				assets.slideOffset = -30;
			}
			break;
			
		case 9:
			drawGameplay(g);
			break;
			
		case 7:
			drawHelp(g);
			break;
			
		case 8:
			drawResult(g);
			break;
		case 100:
			float[] pipesX = { -0.8f, -0.4f, 0.0f, 0.4f, 0.8f };
			
			for (int j = 0; j < pipesX.length; j++) {
				drawImageAt(g, assets.pipeImages[j], pipesX[j], scrollY);
				// The second copy of each pipe sits 1.324 image heights above the first.
				float screenGap = toWorldHeight(assets.pipeImages[j].getHeight()) * 1.324f;
				drawImageAt(g, assets.pipeImages[j], pipesX[j], scrollY + screenGap);
			}
			break;
        }
    }

	public boolean handleInput(int type, int x, int y) 
	{
		
	   switch (GameState.state) 
	   {
		
		case 3:
			handleSelectMenu(type, x, y);
			break;
		case 4:
			handlePlayInput(type, x, y);
			break;
			
		case 7:
			handleHelpInput(type, x, y);
			break;
			
		case 11:
			handlePausedInput(type, x, y);
			break;
			
		case 6:
		case 12:
			handleInfoBoardInput(type, x, y);
			break;
			
		case 8:
			handleResultInput(type, x, y);
			break;
			
		// In the ready state, any press starts play; the handlers below never see this press.
		case 10:
			if (type == 0) 
			{
				GameState.state = 4;
			}
			break;
        }
	   
	   // The state handler has already set assets.selected from the pointer position, so a press
	   // over a button plays the click sound. Releases clear selected in the handlers, so they
	   // stay silent.
	   if (type == 0 && assets.selected != 0) 
	   {
           assets.playSound(1);
       }
       // Runs for every state after the state handler, so selectedButton tracks the pointer on
       // every screen.
       handleHover(type, x, y);
		return true;
	}
	
	void drawPanel(Graphics g) 
	{
		float baseYPos = -0.3f;
		float gap = 0.18f;
        float xPos = -0.59f;
		
		drawImageAt(g, assets.splashImage, 0 , 0);
		// Each button slides in from a different side. With slideOffset at -30, play starts about
		// 30 units above its place, the high-score button to the right, about to the left, and
		// sound and exit below.
		drawImageAt(g, assets.playButtons[1], xPos, - assets.slideOffset + baseYPos);
		drawImageAt(g, assets.highScoreButtons[1], - assets.slideOffset + xPos, baseYPos - gap);
		
		drawImageAt(g, assets.aboutButton, assets.slideOffset + xPos, baseYPos - 2 * gap);
		// Sound image index 0 is shown while sound is on, and 1 while it is off.
		drawImageAt(g, assets.soundButtons[GameState.soundOn ? 0 : 1], xPos, assets.slideOffset + baseYPos - 3 * gap);
		drawImageAt(g, assets.exitImage, 0.88f, assets.slideOffset - 0.88f);
		
		for (int j = 0; j < 4; j++) 
		{
            // Highlights appear only once the slide is nearly done. With the 0.8 easing below, -30
            // takes 36 frames to pass -0.01.
            if (assets.selected == j + 1 && assets.slideOffset > -0.01f) {
                drawImageAt(g, assets.buttonSelectImage, xPos, baseYPos - j * gap);
            }
        }
		if(assets.selected == 5)drawImageAt(g, assets.iconSelectImage, 0.88f, assets.slideOffset - 0.88f);
		
		// Multiplying by 0.8 each frame moves the offset geometrically toward 0 without crossing
		// it. Values above 0 are left alone.
		if(assets.slideOffset<=0) assets.slideOffset = assets.slideOffset * 0.80f;
		
	}
	
	boolean handleSelectMenu(int type, int x, int y) 
	{
		// Selection is recomputed from scratch on every event, so moving off a button clears it.
		assets.selected = 0;
		float baseYPos = -0.3f;
		float gap = 0.18f;
		float xPos = -0.59f;
        
        for (int j = 0; j < 4; j++) 
		{
             // The four menu rows accept hits only after the slide-in, matching when their
             // highlights are drawn.
             if(assets.slideOffset > -0.01f) 
             {
				
				 // Hit boxes are in pixels, with 5 px padding. Every row uses the about button's
				 // half-size, so the rows are assumed to share its size.
				 if(overlaps(worldToScreenX(xPos), worldToScreenY(baseYPos - j * gap), assets.aboutButton.getWidth()*0.5f, assets.aboutButton.getHeight()*0.5f, x, y, 5)) 
				 {
                    assets.selected = j + 1;
                 }
             }
         }
		// The exit icon is tested even during the slide, at its current sliding position.
		if(overlaps(worldToScreenX(0.88f), worldToScreenY(assets.slideOffset - 0.88f), assets.exitImage.getWidth()*0.5f, assets.exitImage.getHeight()*0.5f, x, y, 5)) 
		{
			
            assets.selected = 5;
        }
		// Actions fire on release over the button still selected. Rows 1 to 3 reset slideOffset so
		// the next board slides in.
		if (type == 2) 
		{
          switch (assets.selected) 
          {
          case 1:
        	  GameState.state = 7;
        	  assets.slideOffset = -30;
        	  break;
          case 2:
        	  assets.slideOffset = -30;
        	  GameState.state = 12;
        	  break;
          case 3:
        	  assets.slideOffset = -30;
        	  GameState.state = 6;
        	  break;
          case 4:
        	  GameState.soundOn = !GameState.soundOn;
        	  break;
          case 5:
        	  assets.exitApp();
        	  break;
          
        	  
          }
          assets.selected = 0;
        }
		return true;
	}
	
	void drawInfoBoard(Graphics g) 
	{
		float xCenter = 0.75f;
		float yCenter = 0.88f;
		drawImageAt(g, assets.backgrounds[0], 0, 0);
        drawImageAt(g, assets.boardImage, 0, assets.slideOffset);
       
		// The about text slides in diagonally. The best score and its label slide in from the left
		// while the bottom button row drops from above.
		if(GameState.state == 6)drawImageAt(g, assets.aboutUsImage,  - assets.slideOffset,- assets.slideOffset);
		if(GameState.state == 12)
		{
			drawImageAt(g, assets.highScoreButtons[1], -assets.slideOffset, 0.3f);
			drawNumber(g, assets.bestScore,  -0.05f, -assets.slideOffset, 0);
		}
		drawImageAt(g, assets.likeImage, -xCenter, -assets.slideOffset - yCenter);

        drawImageAt(g, assets.moreImage,  0, -assets.slideOffset - yCenter);
        drawImageAt(g, assets.backImage, 0.88f, -assets.slideOffset - 0.87f);
        
        switch (assets.selected) 
        {
          case 1:
        	  drawImageAt(g, assets.buttonSelectImage, -xCenter, -assets.slideOffset - yCenter);
        	  break;
          case 2:
        	  drawImageAt(g, assets.buttonSelectImage, 0, -assets.slideOffset - yCenter);
        	  break;
          case 3:
        	  drawImageAt(g, assets.iconSelectImage, 0.88f, -assets.slideOffset -0.87f);
        	  break;
          
          
        }
        // Eases slideOffset by 0.75 per frame, so -30 passes -0.01 in about 28 frames.
        if(assets.slideOffset<=0) assets.slideOffset = assets.slideOffset * 0.75f;
	}

	/**
	 * Handles states 6 and 12, which draw drawInfoBoard. The left button opens Facebook, the middle
	 * one the store, and back returns to the menu.
	 */
	boolean handleInfoBoardInput(int type, int x, int y) 
	{
		float xCenter = 0.75f;
		float yCenter = 0.88f;
		assets.selected = 0;
        // The left and middle buttons both use the more image's size, at 0.4 of its width and
        // height plus 5 px, which is smaller than the 0.5 used by the menu.
        if(overlaps(worldToScreenX(-xCenter), worldToScreenY(-assets.slideOffset - yCenter), assets.moreImage.getWidth()*0.4f, assets.moreImage.getHeight()*0.4f, x, y, 5)) 
		{
            assets.selected = 1;
        }
        if(overlaps(worldToScreenX(0), worldToScreenY(-assets.slideOffset - yCenter), assets.moreImage.getWidth()*0.4f, assets.moreImage.getHeight()*0.4f, x, y, 5)) 
        {
            assets.selected = 2;
        }
        if(overlaps(worldToScreenX(0.88f), worldToScreenY(-assets.slideOffset - 0.87f), assets.backImage.getWidth()*0.4f, assets.backImage.getHeight()*0.4f, x, y, 5)) 
        {
                assets.selected = 3;
        }
		if (type == 2) 
		{
			  switch (assets.selected) 
	          {
	          case 1:
	        	  assets.openFacebook();
	        	  break;
	          case 2:
	        	  assets.openStore();
	        	  break;
	          case 3:
	        	  GameState.state = 3;
	        	  assets.slideOffset = -30;
	        	  break;
	          }
	          assets.selected = 0;
		}
		return true;
	}
	void drawHelp(Graphics g) 
	{
		float yCenter = 0.88f;
		float xCenter = 0.75f;
		drawImageAt(g, assets.backgrounds[0], 0, 0);
        // The help board slides in diagonally. The side buttons drop from above, and the play
        // button rises from below.
        drawImageAt(g, assets.helpBoardImage, assets.slideOffset, -assets.slideOffset);
        drawImageAt(g, assets.moreImage,  -xCenter, -assets.slideOffset - yCenter);

        drawImageAt(g, assets.playButtons[1], 0, assets.slideOffset - 0.749f);
        drawImageAt(g, assets.likeImage,  xCenter, -assets.slideOffset - yCenter);
        
        switch (assets.selected) 
        {
          case 1:
        	  drawImageAt(g, assets.buttonSelectImage, -xCenter, -assets.slideOffset -yCenter);
        	  break;
          case 2:
        	  drawImageAt(g, assets.buttonSelectImage, 0, assets.slideOffset - 0.749f);
        	  break;
          case 3:
        	  drawImageAt(g, assets.buttonSelectImage, xCenter, -assets.slideOffset - yCenter);
        	  break;
          
          
        }
      if(assets.slideOffset<=0) assets.slideOffset = assets.slideOffset * 0.75f;
	}

	boolean handleHelpInput(int type, int x, int y) 
	{
		float xCenter = 0.75f;
		float yCenter = 0.88f;
		assets.selected = 0;
		 // The boxes track the same positions as drawHelp, including the live slideOffset, so they
		 // follow the buttons while they move.
		 if(overlaps(worldToScreenX(-xCenter), worldToScreenY(-assets.slideOffset - yCenter), assets.moreImage.getWidth()*0.4f, assets.moreImage.getHeight()*0.4f, x, y, 5)) 
			{
	            assets.selected = 1;
	        }
		 if(overlaps(worldToScreenX(0), worldToScreenY(assets.slideOffset - 0.749f), assets.playButtons[1].getWidth()*0.4f, assets.playButtons[1].getHeight()*0.4f, x, y, 5)) 
	        {
	            assets.selected = 2;
	        }
	        if(overlaps(worldToScreenX(xCenter), worldToScreenY(-assets.slideOffset - yCenter), assets.backImage.getWidth()*0.4f, assets.backImage.getHeight()*0.4f, x, y, 5)) 
	        {
	                assets.selected = 3;
	        }
		if (type == 2) 
		{
			  switch (assets.selected) 
	          {
	          case 1:
	        	  assets.openStore();
	        	  break;
	          case 2:
	        	  // Play goes to the ready state 10 after resetGame, not straight into play; the
	        	  // first press there begins the run.
	        	  GameState.state = 10;
	        	  assets.resetGame();
	        	  break;
	          case 3:
	        	  assets.openFacebook();
	        	  break;
	          }
	          assets.selected = 0;
		}
		return true;
	}
	
	/**
	 * The score counts up from 0 to assets.score, one step every third frame. The count only
	 * runs once the board has slid in.
	 */
	void drawResult(Graphics g) 
	{
		  float yCenter = 0.26f;
	      drawImageAt(g, assets.backgrounds[assets.backgroundIndex], 0, 0);
	      drawImageAt(g, assets.boardImage, assets.slideOffset, 0);
	      drawImageAt(g, assets.gameOverImage,  0, -assets.slideOffset + 0.284f);
	      drawImageAt(g, assets.currentScoreImage, assets.slideOffset  - 0.154f, 0.110f);
	      // count the displayed score up once the board has slid in
	      if(assets.slideOffset >= - 0.001f) 
	      {
	    	  if(shownScore < assets.score) 
	    	  {
	    		  // With frameCount advancing once per frame, a score of 10 takes about 30 frames
	    		  // to count up. Any value at or above the score snaps to it.
	    		  if(frameCount % 3 == 0)shownScore++;
	    	  }
	    	  else 
	    	  {
	    		 shownScore =  assets.score;
	    	  }
	      }
	      drawNumber(g, shownScore, - assets.slideOffset   + 0.294f, 0.115f, 0);
	      
	      drawImageAt(g, assets.bestScoreImage,   - assets.slideOffset   - 0.13f, -0.044f);
	      // The best score slides in from the left while the current score slides in from the
	      // right.
	      drawNumber(g, assets.bestScore, assets.slideOffset   + 0.304f, -0.049f, 0);
	      drawImageAt(g, assets.menuImage, assets.slideOffset   - 0.459f , assets.slideOffset -yCenter);

	      drawImageAt(g, assets.retryImage,  - assets.slideOffset   + 0.689f, assets.slideOffset -yCenter);
	      
	      switch (assets.selected) 
	      {
	        case 1:
	      	  drawImageAt(g, assets.iconSelectImage, assets.slideOffset   - 0.459f, assets.slideOffset -yCenter);
	      	  break;
	        case 2:
	      	  drawImageAt(g, assets.iconSelectImage,  - assets.slideOffset   + 0.689f, assets.slideOffset -yCenter);
	      	  break;
	        
	        
	      }
	      // Unlike the menu boards, this multiply has no guard, so it applies every frame.
	      // Starting from -30 it still only shrinks toward 0.
	      assets.slideOffset = assets.slideOffset * 0.770f;
	}
	
	boolean handleResultInput(int type, int x, int y) 
	{
		float yCenter = 0.26f;
	    assets.selected = 0;
	    // The first box follows the menu button's position but uses the retry image's size for
	    // both boxes. Choice 1 returns to the menu, and choice 2 opens the help board.
	    if(overlaps(worldToScreenX(assets.slideOffset - 0.459f), worldToScreenY(assets.slideOffset -yCenter), assets.retryImage.getWidth()*0.4f, assets.retryImage.getHeight()*0.4f, x, y, 5)) 
		{
	       assets.selected = 1;
	    }
	    if(overlaps(worldToScreenX( - assets.slideOffset + 0.689f), worldToScreenY(assets.slideOffset -  yCenter), assets.retryImage.getWidth()*0.4f, assets.retryImage.getHeight()*0.4f, x, y, 5)) 
	    {
		     assets.selected = 2;
		}
	   
		if (type == 2) 
		{
			  switch (assets.selected) 
	          {
	          case 1:
	        	  assets.slideOffset = -30;
	        	  GameState.state = 3;
	        	  break;
	          case 2:
	        	  GameState.state = 7;
	        	  assets.slideOffset = -30;
	        	  break;
	          
	          }
	          assets.selected = 0;
		}
		return true;
	}
	void drawPaused(Graphics g) 
	{
		float yCenter = 0.26f;
	    drawImageAt(g, assets.backgrounds[assets.backgroundIndex], 0, 0);
	    drawImageAt(g, assets.boardImage, assets.slideOffset, 0);
	    // The menu button drops from above while the play button rises from below.
	    drawImageAt(g, assets.gamePausedImage, -assets.slideOffset, 0.284f);
	   
	    drawImageAt(g, assets.menuImage, -0.459f , -assets.slideOffset -yCenter);
	    drawImageAt(g, assets.playButtons[0], 0.689f, assets.slideOffset -yCenter);
	  
	    
	    switch (assets.selected) 
	    {
	          case 1:
	      	  drawImageAt(g, assets.iconSelectImage, -0.459f, -assets.slideOffset -yCenter);
	      	  break;
	          case 2:
	      	  drawImageAt(g, assets.iconSelectImage, 0.689f, assets.slideOffset -yCenter);
	      	  break;
	        
	        
	    }
	    assets.slideOffset = assets.slideOffset * 0.770f;
    }

	boolean handlePausedInput(int type, int x, int y) 
	{
		float yCenter = 0.26f;
        assets.selected = 0;
        if(overlaps(worldToScreenX(-0.459f), worldToScreenY(-assets.slideOffset -yCenter), assets.retryImage.getWidth()*0.4f, assets.retryImage.getHeight()*0.4f, x, y, 5)) 
		{
            assets.selected = 1;
        }
        if(overlaps(worldToScreenX( 0.689f), worldToScreenY(assets.slideOffset -  yCenter), assets.retryImage.getWidth()*0.4f, assets.retryImage.getHeight()*0.4f, x, y, 5)) 
        {
            assets.selected = 2;
        }
        if (type == 2) 
        {
  		  switch (assets.selected) 
            {
            case 1:
          	  assets.slideOffset = -30;
          	  GameState.state = 3;
          	  break;
            case 2:
            	// Resuming goes straight back to play without a reset, so pipes, the hero and the
            	// score carry on.
            	GameState.state = 4;
            	break;
            
            }
            assets.selected = 0;
  		}
        return true;
	}
	void updateGame() 
	{	
		assets.hero.update();	
		
		for (int i = 0; i < assets.scrollLayers.length; i++) 
		{
		     // All layers move first; wrapping is checked in a second pass against the moved
		     // positions.
		     assets.scrollLayers[i].position += -0.02f;
		}
		
		for (int i = 0; i < assets.scrollLayers.length; i++) 
		{
			// A layer wraps once it is more than half a background width left of the screen edge,
			// that is, fully off screen, since images are drawn centred. It is placed one width
			// right of the layer before it, and the last layer is used for index 0. For example, a
			// background 2.0 units wide wraps at -2.0 and lands at its neighbour's position plus
			// 2.0. For i > 0, that neighbour has already been handled this frame.
			if(assets.scrollLayers[i].position< -1.0f -  toWorldWidth(assets.backgrounds[0].getWidth()) * 0.5f)
			{
				if(i>0) 
				{
					assets.scrollLayers[i].position = assets.scrollLayers[i-1].position + toWorldWidth(assets.backgrounds[0].getWidth());
				}
				else 
				{
					assets.scrollLayers[i].position = assets.scrollLayers[assets.scrollLayers.length-1].position + toWorldWidth(assets.backgrounds[0].getWidth());
				}
				
			}
		}
		
		for (int i = 0; i < assets.pipes.length; i++) 
		{
			assets.pipes[i].drift();
			// A pipe past x = -1.2 is placed 1.2 right of the pipe before it. It gets a new bottom
			// y in [-0.97, -0.47] and a kind from 0 to 4, one for each pipe image.
			if(assets.pipes[i].x<-1.2f) {
				if(i>0) 
				{
					assets.pipes[i].init(assets.pipes[i-1].x + 1.2f, GameState.randomRange(-0.97f, -0.47f), GameState.random.nextInt(assets.pipeImages.length));
				}
				else 
				{
					assets.pipes[i].init(assets.pipes[assets.pipes.length-1].x + 1.2f, GameState.randomRange(-0.97f, -0.47f), GameState.random.nextInt(assets.pipeImages.length));
				}
			}
		}
		
		checkCollisions();
		
		// bestScore tracks the highest assets.score seen. saveScore is called only when that
		// value rises.
		if(assets.score > assets.bestScore) 
		{
			assets.bestScore = assets.score;
            assets.saveScore(assets.bestScore, 0);
		}
		
		// Dropping below the bottom edge starts the crash fall, the same as hitting a pipe.
		if(assets.hero.y < -1.0f) 
		{
			GameState.state = 9;
		}
	}
	
	void checkCollisions() 
	{
		// Extra small boxes around the centre of kind-3 pipes (four) and kind-4 pipes (three),
		// given as x offsets in row 0 and y offsets in row 1. Each is tested against both the
		// lower and the upper copy.
		float [] [] offset = {{-0.099f, 0.099f, 0.099f, -0.099f}, 
				              {0.29f , 0.579f, -0.169f, -0.51f}};
		float [] [] offset2 = {{-0.079f, 0.079f, -0.079f}, {0.549f, - 0.04f, - 0.549f}};
		
		for (int i = 0; i < assets.pipes.length; i++) 
		{
			// The upper copy sits 1.3 image heights above the lower one, the same rule
			// drawGameplay uses.
			float yPos =  assets.pipes[i].y + toWorldHeight(assets.pipeImages[assets.pipes[i].kind].getHeight()) * 1.3f;
			float w;
			// Kinds 0 to 2 get a body box 0.45 of the image width to each side. Kinds 3 and 4 get
			// a narrower 0.2 and rely on the extra boxes.
			if(assets.pipes[i].kind<3)w = toWorldWidth(assets.pipeImages[assets.pipes[i].kind].getWidth()) * 0.45f;
			else w = toWorldWidth(assets.pipeImages[assets.pipes[i].kind].getWidth()) * 0.2f;
			float h = toWorldHeight(assets.pipeImages[assets.pipes[i].kind].getHeight()) * 0.50f;
			// The 0.04 padding acts as the hero's radius. The loop does not stop after a hit, so
			// several hits in one frame each spawn particles and play the sound.
			if(overlaps(assets.pipes[i].x, assets.pipes[i].y, w, h , assets.hero.x, assets.hero.y, 0.04f) || overlaps(assets.pipes[i].x, yPos, w, h , assets.hero.x, assets.hero.y, 0.04f)) 
			{
				spawnParticles(assets.hero.x, assets.hero.y);
				assets.playSound(2);
			}
			if(assets.pipes[i].kind == 3) 
			{
				for (int j = 0; j < offset[0].length; j++) 
				{
					if(overlaps(assets.pipes[i].x + offset[0][j], assets.pipes[i].y + offset[1][j], 0.02f,0.06f, assets.hero.x, assets.hero.y, 0.04f) 
							|| overlaps(assets.pipes[i].x + offset[0][j], yPos + offset[1][j],  0.02f,0.06f, assets.hero.x, assets.hero.y, 0.04f) )  
					{
						spawnParticles(assets.hero.x, assets.hero.y);
						assets.playSound(2);
					}
				}
			}
			
			if(assets.pipes[i].kind == 4) 
			{
				for (int j = 0; j < offset2[0].length; j++) 
				{
					if(overlaps(assets.pipes[i].x + offset2[0][j], assets.pipes[i].y + offset2[1][j],0.06f,0.085f, assets.hero.x, assets.hero.y, 0.04f) ||
							 overlaps(assets.pipes[i].x + offset2[0][j], yPos + offset2[1][j],0.06f,0.085f, assets.hero.x, assets.hero.y, 0.04f) ) 
					{
						spawnParticles(assets.hero.x, assets.hero.y);
						assets.playSound(2);
					}
				}
			}
			// The score rises on every frame in which a pipe's x lies in (-0.4, -0.37), a band
			// just right of the hero's x of -0.4.
			if(assets.pipes[i].x > -0.4f && (assets.pipes[i].x + -0.02f) < -0.39f) assets.score++;
		}
		
	}
	
	void spawnParticles(float x, float y) 
	{
		for (int k = 0; k < assets.particles.length; k++) 
		{
			float dx=0.0f,dy=0.0f;
			if(GameState.randomBool()) 
			{
				// nextInt(15) gives 0 to 14, so horizontal speed lies in [-0.014, 0.014] in steps
				// of 0.001. Vertical speed is ten times smaller.
				dx=(GameState.random.nextInt(15) / 1000.0f);
			}
			else
			{
				dx= -(GameState.random.nextInt(15) / 1000.0f);
			}
			
			if(GameState.randomBool()) 
			{
				dy = -(GameState.random.nextInt(15) / 10000.0f);
			}
			else
			{
				dy= (GameState.random.nextInt(15) / 10000.0f);
			}
		// Particle images cycle through the wall images by index.
		assets.particles[k].spawn(x, y, dx, dy, k%assets.wallImages.length);
		// The state change and counter reset sit inside the loop, so they repeat per particle with
		// the same result. With no particles, neither happens.
		GameState.state = 9;
		counter = 0;
		}
	}
	
	void updateFall() 
	{
		float speedScale = 0.4f;
		
		// While the hero is above -0.95, it falls under scaled gravity and spins 4.12 per frame.
		// At or below -0.95 the result board opens once, since the state leaves 9.
		if(assets.hero.y > -0.95f) 
		{
			assets.hero.y +=  assets.hero.velocity * speedScale;
			assets.hero.velocity  +=  assets.hero.gravity * 0.3f;
			Bird.tilt += 4.12f;
		}
		
		else 
		{
			assets.slideOffset = -30;
			GameState.state = 8;
			shownScore = 0;
			assets.playSound(3);
		}
	}
	void drawGameplay(Graphics g) 
	{
		   for (int i = 0; i < assets.scrollLayers.length; i++) 
		   {
			   // Only layers that have not yet scrolled past the right edge are drawn. Layers past
			   // the left edge are wrapped by updateGame.
			   if(assets.scrollLayers[i].position< 1.0f +  toWorldWidth(assets.backgrounds[0].getWidth()) * 0.5f)
			   {
				   drawImageAt(g, assets.backgrounds[assets.backgroundIndex], assets.scrollLayers[i].position, 0);
			   }
           }
		   for (int i = 0; i < assets.pipes.length; i++) 
		   {
			   if(assets.pipes[i].x> -1.2f && assets.pipes[i].x < 1.2f)
			   {
				 drawImageAt(g, assets.pipeImages[ assets.pipes[i].kind], assets.pipes[i].x, assets.pipes[i].y);
				 float upperY = assets.pipes[i].y + toWorldHeight(assets.pipeImages[assets.pipes[i].kind].getHeight()) * 1.3f;
				 drawImageAt(g, assets.pipeImages[ assets.pipes[i].kind], assets.pipes[i].x, upperY);
			   }
           }
		   
		   if(GameState.state != 9) 
		   {
			   
			   // The sprite advances one image every 4 frames.
			   drawImageAt(g, assets.birdImages[(frameCount / 4) % assets.birdImages.length], assets.hero.x, assets.hero.y);
			   
		   }
		   else 
		   {
			  // In the crash state, a 2D frame table is used. The row follows the same 4-frame
			  // cycle, and the column cycles 0 to 3 every 8 frames, so each row needs at least
			  // four entries.
			  drawImageAt(g, assets.birdFrames[(frameCount / 4) % assets.birdImages.length] [(frameCount / 8) % 4], assets.hero.x, assets.hero.y);
			 
		   }
		   
		   for (int i = 0; i < assets.particles.length; i++) 
		   {
			   // Particles move only while inside the vertical band, so ones that leave it freeze
			   // until the next spawn.
			   if(assets.particles[i].y> -1.2f && assets.particles[i].y < 1.2f)
			   {
				   if(GameState.state == 9)
				   {
					 drawImageAt(g, assets.wallImages[assets.particles[i].frame], assets.particles[i].x, assets.particles[i].y);
					 counter++;
					 // The collision overlay is redrawn once for each visible particle.
					 drawImageAt(g, assets.collisionBackground, 0,0);   
				   }
					assets.particles[i].update();
			  }
		   }

		   drawImageAt(g,assets.scoreImage, -0.834f,0.909f);
		   
		   drawImageAt(g,assets.scoreBoxImage, -0.510f,0.899f);
		   
		   drawNumber(g, assets.score, -0.644f, 0.899f, 0);
		   
		   if(GameState.state == 10) 
		   {
			   // The ready screen pins the hero at its start spot each frame.
			   assets.hero.x = -0.4f;
		       assets.hero.y = 0.0f;
		       drawImageAt(g, assets.tapToPlayImage, 0.269f, 0.2f);
		       // |cos(5° × frameCount)| repeats every 36 frames, so the hand bobs between y =
		       // -0.519 and -0.219.
		       drawImageAt(g, assets.touchHandImage, 0,-0.519f + Math.abs((float)Math.cos(Math.toRadians(frameCount * 5)) * 0.3f));
		       drawImageAt(g, assets.birdImages[(frameCount / 4) % assets.birdImages.length], assets.hero.x, assets.hero.y);
		   }
		   if(GameState.state == 4) 
		   {
			   drawImageAt(g, assets.pausedIcon, 0.88f,-0.89f);
			   if(assets.selected == 1) 
			   {
				   drawImageAt(g, assets.iconSelectImage, 0.88f,-0.89f);
			   }
			   // The simulation step runs inside drawing and only in state 4, so the ready and
			   // pause screens freeze the game.
			   updateGame();
		   }
		   // This check comes after updateGame, so a crash found this frame starts falling in the
		   // same frame.
		   if(GameState.state == 9) updateFall();
	}
	

	
	boolean handlePlayInput(int type, int x, int y) 
	{
		assets.selected = 0;
		   // Same hit rule as the other boards: 0.4 of the icon's size plus 5 px, around the
		   // icon's fixed pixel position.
		   if(overlaps(worldToScreenX(0.88f), worldToScreenY(-0.89f), assets.pausedIcon.getWidth()*0.4f, assets.pausedIcon.getHeight()*0.4f, x, y, 5)) 
		   {
	           assets.selected = 1;
	       }
			
	        if(type == 2)
	        {
	        	if(assets.selected == 1) 
	            {
	               GameState.state = 11;
	               assets.slideOffset = -30;
	               assets.selected = 0;
	               
	            }
	        }
	        // Touches on the pause icon never flap. A press over it keeps selected at 1 and
	        // returns here.
	        if(assets.selected != 0) return true;
	        if(type == 0) 
	        {
	        	// A flap replaces the velocity outright rather than adding to it, so repeated taps
	        	// do not stack.
	        	assets.hero.velocity = Bird.lift;
	        	assets.playSound(0);
	        }
	        
	        return true;
	}
	void drawNumber(Graphics g, int number, float x, float y, int align) 
	{
		
		// Each digit advances 0.7 of a digit image's width. Align 0 starts at x, 1 centres the
		// string, and 2 ends it at x. For example, 125 with a gap of 0.05 spans 0.15, so centring
		// starts at x - 0.075.
		float gap  = toWorldWidth(assets.fontImages[0].getWidth()) * 0.7f;
        String s = number + "";
        float totalWidth = gap * s.length();
        
        if(align == 1) x -= (totalWidth) * 0.5f;
        if(align == 2) x -= (totalWidth) * 1.0f;
        for (int j = 0; j < s.length(); j++) 
        { 
            int value = s.charAt(j) - '0';
            // Characters outside the digit images, such as a leading minus, are skipped but still
            // take a slot.
            if (value >= 0 && value < assets.fontImages.length) 
            {
                drawImageAt(g, assets.fontImages[value], x + j * gap, y);
            }
        }
    }
	
	boolean overlaps(float mx, float my, 
            float wx, float wy, 
            float mouseX, float mouseY, float p) 
	{
        
        // Point-in-box test around centre (mx, my) with half-sizes wx and wy, each grown by p.
        // Bounds are inclusive. Callers use it both in pixels and in world units, so every
        // argument must share one space.
        if(Math.abs(mouseX - mx) <= (wx + p) && Math.abs(mouseY - my) <= (wy + p))  return true;
        return false;
	}
	int worldToScreenX(float x) 
    {
		
        // Maps -1 to the left edge and 1 to viewWidth. On a 240 px wide view, x = 0.5 gives 180.
        return (int) (((1.0f + x) * GameState.viewWidth) / 2);
    }

    int worldToScreenY(float y) 
    {
        // y is flipped because screen rows grow downward. On a 320 px tall view, y = 0.5 gives row
        // 80, and y = -1 gives 320.
        return  (int) ((1.0f - y) * GameState.viewHeight / 2);
    }
    
    float screenToWorldX(float x) {
            // Inverse of worldToScreenX. On a 240 px wide view, 180 px maps back to 0.5.
            return -1.0f + (x / GameState.viewWidth) * 2.0f;
    }

    float screenToWorldY(float y) {
        return 1.0f - (y / GameState.viewHeight) * 2.0f;
    }

}
