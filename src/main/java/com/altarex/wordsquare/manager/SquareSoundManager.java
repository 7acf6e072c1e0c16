/*
 * Loads the game's sound effects and music tracks through libGDX and plays them according to the
 * player's preferences. Sound effects go through playSound or playSoundLow into
 * playSoundWithVolume, which posts the actual play call to the application thread. Every sound
 * path checks the effects flag, which is read from the preferences manager once, on first use.
 * Music uses two channels, each holding at most one track at a time: playMusic swaps the track in
 * a channel, and the pause, resume and stop methods act on whatever the channels currently hold.
 * initializeSounds must run before any play call.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;

public class SquareSoundManager {

    /**
     * Indexes into musicChannels; TOTAL_MUSIC_CHANNELS bounds every channel loop below.
     */
    private static final int CHANNEL_MAIN_MUSIC = 0;
    private static final int CHANNEL_MATCH_MUSIC = 1;
    private static final int TOTAL_MUSIC_CHANNELS = 2;

    // media
    private Sound
            soundClickButton, soundStar, soundSelectLang, soundSelectBoard, soundExplosion, soundFindWord, soundGem, soundSolveChallenge, soundStoneMove,
            soundOpenCage, soundBrush, soundTimePeep, soundOpenChest, soundAddTime, soundAddMoves, soundFlame, soundThreeLetter, soundNoThreeLetter;
    private Music
            musicMainMenu, musicTimeMatch, musicMovesMatch, musicMatchVictory, musicMatchDefeat;

    /**
     * Each slot holds the track currently assigned to that channel, or null once stopped; the
     * track is kept while paused so the resume calls can continue it.
     */
    private final Music[] musicChannels = new Music[TOTAL_MUSIC_CHANNELS]; //0=main , 1=match
    /**
     * Three tracks that NORMAL boards take in turn, with nextMatchMusic as the index of the next
     * one to use.
     */
    private final Music[] musicMatch = new Music[3];
    private int nextMatchMusic = 0;

    // creation
    private final SquareGame squareGame;

    /**
     * All three flags start false, so sound and music stay off until the preferences have been
     * read.
     */
    public boolean isSoundEnabled = false;
    public boolean isSoundPrefRead = false;
    public boolean isMusicEnabled = false;

    /**
     * Only stores the game; preferences are not read here but on the first play call.
     */
    public SquareSoundManager(SquareGame wordsquareGame) {
        super();
        squareGame = wordsquareGame;
    }

    /**
     * Must run before any play or music call, since every play method uses the fields filled here.
     */
    public void initializeSounds() {
        // SOUNDS
        soundClickButton = Gdx.audio.newSound(Gdx.files.internal("sfx/button_press.mp3"));
        soundFindWord = Gdx.audio.newSound(Gdx.files.internal("sfx/find_word.mp3"));
        soundSelectLang = Gdx.audio.newSound(Gdx.files.internal("sfx/select_lang.mp3"));
        soundSelectBoard = Gdx.audio.newSound(Gdx.files.internal("sfx/select_board.mp3"));

        soundStar = Gdx.audio.newSound(Gdx.files.internal("sfx/star.mp3"));
        soundGem = Gdx.audio.newSound(Gdx.files.internal("sfx/gem_sound.mp3"));
        soundExplosion = Gdx.audio.newSound(Gdx.files.internal("sfx/explosion.mp3"));
        soundSolveChallenge = Gdx.audio.newSound(Gdx.files.internal("sfx/solve_challenge.mp3"));
        soundStoneMove = Gdx.audio.newSound(Gdx.files.internal("sfx/stone_move.mp3"));
        soundOpenCage = Gdx.audio.newSound(Gdx.files.internal("sfx/cage.mp3"));
        soundBrush = Gdx.audio.newSound(Gdx.files.internal("sfx/brush.mp3"));
        soundTimePeep = Gdx.audio.newSound(Gdx.files.internal("sfx/time_peep.mp3"));
        soundOpenChest = Gdx.audio.newSound(Gdx.files.internal("sfx/open_chest.mp3"));
        soundAddTime = Gdx.audio.newSound(Gdx.files.internal("sfx/add_time.mp3"));
        soundAddMoves = Gdx.audio.newSound(Gdx.files.internal("sfx/add_moves.mp3"));
        soundFlame = Gdx.audio.newSound(Gdx.files.internal("sfx/flame.mp3"));
        soundThreeLetter = Gdx.audio.newSound(Gdx.files.internal("sfx/three_word.mp3"));
        soundNoThreeLetter = Gdx.audio.newSound(Gdx.files.internal("sfx/no_three_letter.mp3"));

        // MUSICS
        musicMainMenu = Gdx.audio.newMusic(Gdx.files.internal("sfx/music/music_mainmenu.mp3"));
        musicMainMenu.setLooping(true);
        musicMainMenu.setVolume(0.7f);

        musicTimeMatch = Gdx.audio.newMusic(Gdx.files.internal("sfx/music/music_time_match.mp3"));
        musicTimeMatch.setLooping(true);
        musicTimeMatch.setVolume(0.5f);

        musicMovesMatch = Gdx.audio.newMusic(Gdx.files.internal("sfx/music/music_move_match.mp3"));
        musicMovesMatch.setLooping(true);
        musicMovesMatch.setVolume(0.5f);

        // Loads music_match_0 to music_match_2, one file per slot of musicMatch.
        for (int i = 0; i < musicMatch.length; i++) {
            musicMatch[i] = Gdx.audio.newMusic(Gdx.files.internal("sfx/music/music_match_" + i + ".mp3"));
            musicMatch[i].setLooping(true);
            musicMatch[i].setVolume(0.5f);
        }

        musicMatchVictory = Gdx.audio.newMusic(Gdx.files.internal("sfx/music/music_match_victory.mp3"));
        // Victory and defeat play once, unlike the looping tracks above.
        musicMatchVictory.setLooping(false);
        musicMatchVictory.setVolume(0.5f);

        musicMatchDefeat = Gdx.audio.newMusic(Gdx.files.internal("sfx/music/music_match_defeat.mp3"));
        musicMatchDefeat.setLooping(false);
        musicMatchDefeat.setVolume(0.5f);
    }

    /**
     * Low volume plays at 0.4 instead of the full 1.
     */
    public void playStarSound(boolean isLowVolume) {
        if (isLowVolume) playSoundLow(soundStar);
        else playSound(soundStar);
    }

    public void playButtonSound() {
        playSound(soundClickButton);
    }

    public void playFindWordSound() {
        playSound(soundFindWord);
    }

    public void playSelectLangSound() {
        playSound(soundSelectLang);
    }

    public void playSelectBoardSound() {
        playSound(soundSelectBoard);
    }

    public void playSound(final Sound soundObj) {
        readSoundPrefIfNeeded();
        if (isSoundEnabled) playSoundWithVolume(soundObj, 1);
    }

    public void playSoundLow(final Sound soundObj) {
        readSoundPrefIfNeeded();
        if (isSoundEnabled) {
            playSoundWithVolume(soundObj, 0.4f);
        }
    }

    /**
     * The null check catches sounds that initializeSounds has not loaded: it logs and returns
     * instead of throwing.
     */
    public void playSoundWithVolume(final Sound soundObj, final float volume) {
        if (soundObj == null) {
            Gdx.app.log(this.getClass().getName(), "playSoundWithVolume: Sound null??");
            return;
        }
        readSoundPrefIfNeeded();
        if (isSoundEnabled) {
            // Gdx.app.postRunnable runs play on the libGDX application thread before the next
            // frame, so effects can be triggered from other threads; the volume is captured by the
            // runnable.
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    soundObj.play(volume);
                }
            });
        }
    }

    /**
     * Reads both preferences only once; later changes to the effects preference are not picked up
     * here, and readSoundPrefAndPauseOrResumeMusics refreshes only the music flag.
     */
    private void readSoundPrefIfNeeded() {
        // READ SOUND PREF
        if (!isSoundPrefRead) {
            isSoundEnabled = squareGame.prefsManager.isSoundEffectsOn();
            isMusicEnabled = squareGame.prefsManager.isMusicOn();
            isSoundPrefRead = true;
        }
    }

    public void playGemSound() {
        playSound(soundGem);
    }

    public void playExplosionSound() {
        playSound(soundExplosion);
    }

    public void playSolveChallengeSound() {
        playSound(soundSolveChallenge);
    }

    public void playStoneMoveSound() {
        playSound(soundStoneMove);
    }

    public void playOpenCageSound() {
        playSound(soundOpenCage);
    }

    public void playBrushSound() {
        playSound(soundBrush);
    }

    public void playTimePeepSound() {
        playSound(soundTimePeep);
    }

    public void playOpenChestSound() {
        playSound(soundOpenChest);
    }

    public void playAddTimeSound() {
        playSound(soundAddTime);
    }

    public void playAddMovesSound() {
        playSound(soundAddMoves);
    }

    public void playFlameSound() {
        playSound(soundFlame);
    }

    public void playThreeLetterSound() {
        playSound(soundThreeLetter);
    }

    public void playNoThreeLetterSound() {
        playSound(soundNoThreeLetter);
    }

    // music methods
    public void startMusicMainChannelMatch(final SquareMatchBoardType boardType) {
        // Puts the board's track on the match channel, despite the method name: NORMAL boards take
        // the next of the three rotating tracks, while STEPS and TIME have their own track.
        Music refMusic = null;
        switch (boardType) {
            case NORMAL:
                refMusic = musicMatch[getNextMatchMusic()];
                break;
            case STEPS:
                refMusic = musicMovesMatch;
                break;
            case TIME:
                refMusic = musicTimeMatch;
                break;
            default:
                break;
        }

        // The track is restarted only if the channel holds a different track or has stopped
        // playing, so repeated calls for a STEPS or TIME board keep it running; for NORMAL boards
        // the rotation has already advanced, e.g. a channel playing track 0 gets track 1.
        if (musicChannels[CHANNEL_MATCH_MUSIC] != refMusic || !musicChannels[CHANNEL_MATCH_MUSIC].isPlaying()) {
            playMusic(CHANNEL_MATCH_MUSIC, refMusic);
        }
    }

    public void startMusicMatchChannelVictory() {
        // Stopping first empties the channel, so playMusic starts the jingle from the beginning
        // even when the same jingle is already there.
        stopMusicMatchChannel();
        playMusic(CHANNEL_MATCH_MUSIC, musicMatchVictory);
    }

    public void startMusicMatchChannelDefeat() {
        stopMusicMatchChannel();
        playMusic(CHANNEL_MATCH_MUSIC, musicMatchDefeat);
    }

    public void startMusicMainChannelMainMenu() {
        playMusic(CHANNEL_MAIN_MUSIC, musicMainMenu);
    }

    public void stopMusicMatchChannel() {
        // A null reference makes stopMusic stop whatever the channel holds.
        stopMusic(CHANNEL_MATCH_MUSIC, null);
    }

    public void pauseMusicMatchChannel() {
        pauseMusicChannel(CHANNEL_MATCH_MUSIC);
    }

    public void stopMusicMainChannel() {
        stopMusic(CHANNEL_MAIN_MUSIC, null);
    }

    public void pauseMusicMainChannel() {
        pauseMusicChannel(CHANNEL_MAIN_MUSIC);
    }

    private void resumeMusicIfPlaying(final int channelIndex, final Music refMusic) {
        if (isMusicEnabled && musicChannels[channelIndex] != null && musicChannels[channelIndex] == refMusic) {
            musicChannels[channelIndex].play();
        }
    }

    private void pauseMusicChannel(final int channelIndex) {
        if (musicChannels[channelIndex] != null) {
            musicChannels[channelIndex].pause();
        }
    }

    private void pauseMusicIfPlaying(final int channelIndex, final Music refMusic) {
        if (musicChannels[channelIndex] != null && musicChannels[channelIndex] == refMusic) {
            musicChannels[channelIndex].pause();
        }
    }

    public void stopAllMusics() {
        for (int channelIndex = 0; channelIndex < TOTAL_MUSIC_CHANNELS; channelIndex++) {
            if (musicChannels[channelIndex] != null) {
                stopMusic(channelIndex, null);
            }
        }
    }

    /**
     * Pausing keeps the channel entries, unlike stopAllMusics, so resumeAllMusics can continue the
     * same tracks.
     */
    public void pauseAllMusics() {
        for (int channelIndex = 0; channelIndex < TOTAL_MUSIC_CHANNELS; channelIndex++) {
            if (musicChannels[channelIndex] != null) {
                musicChannels[channelIndex].pause();
            }
        }
    }

    public void resumeMainMenuMusics() {
        // Resumes only the main channel, and only while music is on.
        if (isMusicEnabled && musicChannels[CHANNEL_MAIN_MUSIC] != null) {
            musicChannels[CHANNEL_MAIN_MUSIC].play();
        }
    }

    public void resumeAllMusics() {
        if (isMusicEnabled) {
            for (int channelIndex = 0; channelIndex < TOTAL_MUSIC_CHANNELS; channelIndex++) {
                if (musicChannels[channelIndex] != null) {
                    musicChannels[channelIndex].play();
                }
            }
        }
    }

    private void stopMusic(final int channelMusic, final Music refMusic) {
        // A null refMusic matches any track; a non-null one stops the channel only if it holds
        // that exact track. On a match the slot is also cleared.
        if (musicChannels[channelMusic] != null && (refMusic == null || musicChannels[channelMusic] == refMusic)) {
            musicChannels[channelMusic].stop();
            musicChannels[channelMusic] = null;
        }
    }

    private void playMusic(final int channelMusic, final Music refMusic) {
        // Reads preferences first so isMusicEnabled is set before it is checked below.
        readSoundPrefIfNeeded();
        // A different track already in the channel is stopped before the new one replaces it; the
        // same track is left as it is and just gets play called again.
        if (musicChannels[channelMusic] != null && musicChannels[channelMusic] != refMusic) {
            musicChannels[channelMusic].stop();
            musicChannels[channelMusic] = null;
        }

        // The track is stored even with music off, so a later resume call can start it.
        musicChannels[channelMusic] = refMusic;
        if (isMusicEnabled) {
            musicChannels[channelMusic].play();
        }
    }

    public void readSoundPrefAndPauseOrResumeMusics() {
        // Re-reads only the music preference and marks preferences as read. With music off every
        // channel is paused; with it on, only channels other than the main one resume, so the menu
        // track waits for resumeMainMenuMusics or a new start.
        isMusicEnabled = squareGame.prefsManager.isMusicOn();
        isSoundPrefRead = true;
        if (!isMusicEnabled) pauseAllMusics();
        if (isMusicEnabled) {
            resumeNoMainMusics();
        }
    }

    private void resumeNoMainMusics() {
        if (isMusicEnabled) {
            for (int channelIndex = 0; channelIndex < TOTAL_MUSIC_CHANNELS; channelIndex++) {
                if (musicChannels[channelIndex] != null && channelIndex != CHANNEL_MAIN_MUSIC) {
                    musicChannels[channelIndex].play();
                }
            }
        }
    }

    /**
     * Returns the current index, then advances it with wrap-around: with three tracks, successive
     * calls give 0, 1, 2, 0.
     */
    private int getNextMatchMusic() {
        final int musicId = nextMatchMusic;

        nextMatchMusic++;
        if (nextMatchMusic >= musicMatch.length) nextMatchMusic = 0;

        return musicId;
    }

}
