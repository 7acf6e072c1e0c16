/*
 * Supplies the player-facing text for the game's screens, dialogs, toasts, shop entries and
 * buttons, picked by the language currently selected on the SquareGame it wraps. Each getter reads
 * the language again on every call and chooses a hardcoded literal through a switch or a chain of
 * language checks, so a language change shows up on the next call with no refresh step. Nothing is
 * cached and the methods share no state beyond the game reference, so they can be called in any
 * order. A few results include live values taken at call time: the app store name from
 * runtimeManager, a gem-pack price from gemManager, the consecutive-day count from prefsManager,
 * and numbers passed in as arguments. Unmatched inputs fall back to an English literal or an empty
 * string, and some of those paths first write an error line through Gdx.app.log.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.entity.SquareIapPriceInfo;
import com.altarex.wordsquare.model.type.SquareCardPackMessageType;
import com.altarex.wordsquare.model.type.SquareDialogMessagesType;
import com.altarex.wordsquare.model.type.SquareFirstTimeDialogMessageType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareMatchEndInfoType;
import com.altarex.wordsquare.model.type.SquareMatchTutorialStateType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.model.type.SquareShopGemPackType;

/**
 * Methods come in two shapes: a single switch on the language ending in a default branch, or a run
 * of if checks, one per language, each wrapping a switch on a second enum, followed by one shared
 * fallback at the end. In the second shape a value with no matching inner case drops out of its
 * switch. Since no later language check can match as well, it lands on that final fallback, which
 * may log, return English or return an empty string depending on the method.
 */
public class SquareTranslationManager {

    /**
     * The game whose selected language drives every lookup, and whose runtimeManager, gemManager
     * and prefsManager some getters read from; it is assigned once in the constructor and never
     * replaced.
     */
    private final SquareGame wordsquareGame;

    /**
     * The reference is stored with no null check. With a null game every getter except the two
     * fixed error-toast texts throws NullPointerException on its first line, because each of them
     * dereferences this field before anything else.
     */
    public SquareTranslationManager(SquareGame myGame) {
        this.wordsquareGame = myGame;
    }



    //used on app store rate dialog
    public String getRateGameText() {
        // Java throws NullPointerException when a switch is given a null enum, so a null selected
        // language fails here instead of reaching default. The default branch runs only for a
        // non-null language that is none of the five cases listed. The same holds for every other
        // getter built as one switch on the language.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "¿Quieres calificar el juego?";
            case PT: return "Quer avaliar o jogo?";
            case FR: return "Voulez-vous évaluer le jeu?";
            case DE: return "Möchten Sie das Spiel bewerten?";
            case EN: return "Do you want to rate the game?";
            default: {
                // The fallback still returns the English question so the rate dialog always has
                // text; the log line is the only sign that an unlisted language was seen.
                Gdx.app.log(getClass().getName(), "getRateGameText: ERROR - Rate text not found for lang: " + wordsquareGame.getSelectedLangType());
                return "Do you want to rate the game?";
            }
        }
    }

    public String getRateGameTitle() {
        // Each localized title is a fixed prefix joined to storeName of the app store type that
        // runtimeManager reports on this call. With a storeName of S, the EN result is "Rate Us on
        // S" and the PT result is "Avalie o Jogo na S". A null store type would throw here, but
        // only after a language case has matched.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "Valorar el juego en la " + wordsquareGame.runtimeManager.getAppStoreType().storeName;
            case PT: return "Avalie o Jogo na " + wordsquareGame.runtimeManager.getAppStoreType().storeName;
            case FR: return "Noter le jeu dans le " + wordsquareGame.runtimeManager.getAppStoreType().storeName;
            case DE: return "Dieses Spiel bewerten " + wordsquareGame.runtimeManager.getAppStoreType().storeName;
            case EN: return "Rate Us on " + wordsquareGame.runtimeManager.getAppStoreType().storeName;
            default: {
                Gdx.app.log(getClass().getName(), "getRateGameTitle: ERROR - Rate text not found for lang: " + wordsquareGame.getSelectedLangType());
                // Unlike the localized branches, this fallback leaves out the store name and never
                // touches runtimeManager, so it still works when no store type can be read.
                return "Rate the game";
            }
        }
    }

    public String getMatchNoHintAvaiableTastText() {
        // Toast shown when a hint is requested and none can be given. ES, PT and FR have their own
        // sentences, while DE, EN and the default all return the same English sentence, so any
        // language outside those three shows English.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "No hay pistas disponibles.";
            case PT: return "Não há dicas disponíveis.";
            case FR: return "Pas d'indices disponibles.";
            case DE: return "No hints available.";
            case EN: return "No hints available.";
            default: return "No hints available.";
        }
    }

    public String getMatchNoThreeLettersArtifactToastText() {
        // ES, PT and FR each get a translated sentence; DE, EN and the default return one
        // identical English sentence. No logging happens on the default path, so an unlisted
        // language is silently shown in English.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "No tiene artefactos de 3 letras disponibles";
            case PT: return "Você não possui nenhum artefato de 3 letras.";
            case FR: return "Vous n'avez aucun artefact de 3 lettres disponibles.";
            case DE: return "You have no 3-letter artifacts available.";
            case EN: return "You have no 3-letter artifacts available.";
            default: return "You have no 3-letter artifacts available.";
        }
    }

    public String getMatchDragArtefactToLetterToastText() {
        // Text telling the player to drop the artifact on a chosen letter; compare
        // getMatchDragArtefactToBoardToastText, whose wording says any letter will do. Only ES, PT
        // and FR differ from the shared English sentence returned for DE, EN and the default.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "Para usar el artefacto arrástrelo ala letra deseada del tablero.";
            case PT: return "Para usar o artefato, arraste até a letra desejada no tabuleiro";
            case FR: return "Pour utiliser l'artefact, faites le glisser à la lettre de la chambre souhaitée.";
            case DE: return "To use the artifact drag it to the desired board letter.";
            case EN: return "To use the artifact drag it to the desired board letter.";
            default: return "To use the artifact drag it to the desired board letter.";
        }
    }

    public String getMatchDragArtefactToBoardToastText() {
        // Counterpart of the previous getter for artifacts that can be dropped on any board
        // letter. The branch layout is the same: three translated literals, and one English
        // sentence shared by DE, EN and the default.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "Para usar el artefacto arrástrelo a cualquier letra del tablero.";
            case PT: return "Para usar o artefato, arraste até qualquer letra no tabuleiro";
            case FR: return "Pour utiliser l'artefact faites-la glisser vers n'importe quelle lettre de Conseil.";
            case DE: return "To use the artifact drag it to any board letter.";
            case EN: return "To use the artifact drag it to any board letter.";
            default: return "To use the artifact drag it to any board letter.";
        }
    }

    public String getMatchNoGemsToastText() {
        // Toast for a gem shortfall. It is a separate literal from the NO_DIAMONDS dialog body
        // returned by getDialogBodyText, so changing one wording does not change the other.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "No tiene gemas suficientes!";
            case PT: return "Não possui gemas suficientes!";
            case FR: return "Vous n'avez pas assez des gemmes!";
            case DE: return "You don't have enough gems!";
            case EN: return "You don't have enough gems!";
            default: return "You don't have enough gems!";
        }
    }

    public String getLoadingMatchErrorToastText() {
        // Returns one fixed English text and reads neither the language nor the game reference, so
        // it cannot fail even when the manager was built with a null game.
        return "Error loading match";
    }

    /**
     * Like getLoadingMatchErrorToastText, this is a constant English literal with no language
     * lookup and no dependency on the game field.
     */
    public String getLaunchStoreErrorToastText() {
        return "Error launching Store!";
    }

    public String getMatchEndScreenTitle() {
        // All five titles are lower case; the default path logs the language it saw and then
        // returns the English word, so the end screen always gets a title.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "completado";
            case PT: return "completo";
            case FR: return "terminé";
            case DE: return "abgeschlossen";
            case EN: return "completed";
            default: {
                Gdx.app.log(getClass().getName(), "getMatchEndScreenTitle: ERROR - End Title text not found for lang: " + wordsquareGame.getSelectedLangType());
                return "completed";
            }
        }
    }

    public String getGoodLuckTutorialText() {
        // Every one of the five languages has its own literal here, and the default repeats the
        // English one without logging.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "Buena Suerte!";
            case PT: return "Boa Sorte!";
            case FR: return "Bonne Chance!";
            case DE: return "Viel Glück!";
            case EN: return "Good Luck!";
            default: return "Good Luck!";
        }
    }

    public String getTutorialText(SquareMatchTutorialStateType state) {
        // Each language block switches on the tutorial state. FINISHED yields an empty string in
        // every language. A state with no case, or a language outside the five checked, reaches
        // the log line and a generic English sentence. A null language matches no block and also
        // goes to the log, but a null state throws NullPointerException in the first language
        // block whose check matches. The returned texts contain \n line breaks that separate the
        // panel's paragraphs.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();

        if (langType == SquareLanguageType.EN) {
            switch (state) {
                case INITIAL_PANEL:
                    return "Find words by matching adjacent letters in any direction.\nSelect an initial letter and then drag to the next letters. Words must be at least 4 letters long.\nYour goal is to use all available letters on the board to win.";
                case BOARD_SCORE_PANEL:
                    return "This panel displays the progress of the match.\nLonger words will grant you more points, earning more stars and extra rewards.";
                case FINAL_MESSAGE_PANEL:
                    return "Now it's up to you.\nFind more words to use up all the letters, and beat all boards!";
                case SHOWING_WORD_TO_SELECT:
                    return "Please select the highlighted word to continue.";
                case FINISHED:
                    return "";
            }
        }

        // The blocks are tested in the order EN, PT, ES, FR, DE. Their order only matters for
        // speed, since a language equals at most one constant.
        if (langType == SquareLanguageType.PT) {
            switch (state) {
                case INITIAL_PANEL:
                    return "Encontre palavras juntando letras adjacentes em qualquer direção.\nBasta selecionar a primeira letra e as próximas na sequência. As palavras devem ter pelo menos 4 letras.\nUse todas as letras disponíveis no tabuleiro para vencer cada nível.";
                case BOARD_SCORE_PANEL:
                    return "O painel exibe o progresso da partida.\nEncontre palavras maiores e marque mais pontos, ganhando mais estrelas e mais recompensas.";
                case FINAL_MESSAGE_PANEL:
                    return "Agora é com você.\nEncontre outras palavras, complete o tabuleiro e vença todos os níveis.";
                case SHOWING_WORD_TO_SELECT:
                    return "Selecione apenas a palavra destacada.";
                case FINISHED:
                    return "";
            }
        }

        if (langType == SquareLanguageType.ES) {
            switch (state) {
                case INITIAL_PANEL:
                    return "Encuentra palabras uniendo las letras adyacentes en cualquier dirección.\nSeleccione una letra inicial y después arrastre hacia las letras siguientes. Las palabras deben tener al menos 4 letras.\nSu meta es usar todas las letras disponibles en el tablero para ganar.";
                case BOARD_SCORE_PANEL:
                    return "Este panel muestra el progreso de la partida.\nLas palabras más largas le darán más puntos, ganando más estrellas y premios extra.";
                case FINAL_MESSAGE_PANEL:
                    return "Ahora depende de usted.\nEncuentre más palabras para usar todas las letras, y gane en todos los tableros.";
                case SHOWING_WORD_TO_SELECT:
                    return "Por favor seleccione la palabra destacada para continuar.";
                case FINISHED:
                    return "";
            }
        }

        if (langType == SquareLanguageType.FR) {
            switch (state) {
                case INITIAL_PANEL:
                    return "Trouver les mots en faisant correspondre les lettres adjacentes dans n'importe quelle direction.\n Sélectionnez une lettre initiale, puis faites glisser les lettres suivant. Mots il faut au moins 4 lettres de longs.\nVotre but est d'utiliser toutes les lettres disponibles sur la carte pour gagner.";
                case BOARD_SCORE_PANEL:
                    return "Ce panneau affiche la progression du match.\nLes mots plus longs vous accordera plus de points, gagner plus étoiles et récompense supplémentaire.";
                case FINAL_MESSAGE_PANEL:
                    return "Maintenant c'est à vous.\nTrouver plus de mots à épuiser toutes les lettres et battre tous les conseils!";
                case SHOWING_WORD_TO_SELECT:
                    return "Veuillez sélectionner le mot en surbrillance pour continuer.";
                case FINISHED:
                    return "";
            }
        }

        // The DE texts are separate literals with fewer sentences than the other languages.
        // Because each language is an independent string, editing one translation never affects
        // another.
        if (langType == SquareLanguageType.DE) {
            switch (state) {
                case INITIAL_PANEL:
                    return "Finden Sie Wörter, indem Buchstaben, die nebeneinander in jeder Richtung sind.\nWählen Sie einfach den Anfangsbuchstaben und dann nächsten Buchstaben in der Sequenz.";
                case BOARD_SCORE_PANEL:
                    return "Das Panel zeigt den Fortschritt des Spiels.\nFinden grössten Worte und mehr Punkte verdienen mehr Sterne.";
                case FINAL_MESSAGE_PANEL:
                    return "Jetzt liegt an Ihnen.\nFinden anderen Worten und schlagen alle Boards.";
                case SHOWING_WORD_TO_SELECT:
                    return "Wählen Sie einfach das markierte Wort.";
                case FINISHED:
                    return "";
            }
        }

        // Reached only when no block returned. That happens when the language is none of EN, PT,
        // ES, FR and DE, or when the state had no case in its block's switch. The log records both
        // values before the generic English sentence is returned.
        Gdx.app.log(getClass().getName(), "getTutorialText: ERROR - State / Lang not found: " + state + " / " + langType);
        return "Find words by matching letters that are next to each other in any direction.";
    }

    public String getTutorialTitle(SquareMatchTutorialStateType state) {
        // Same structure as getTutorialText. SHOWING_WORD_TO_SELECT and FINISHED are given empty
        // titles in every language, so callers receive an empty string for those states rather
        // than the "How To Play" fallback. An unknown language or an unmatched state reaches the
        // log.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();

        if (langType == SquareLanguageType.EN) {
            switch (state) {
                case INITIAL_PANEL:
                    return "How To Play";
                case BOARD_SCORE_PANEL:
                    return "Score Panel";
                case FINAL_MESSAGE_PANEL:
                    return "Tutorial Complete";
                case SHOWING_WORD_TO_SELECT:
                    return "";
                case FINISHED:
                    return "";
            }
        }

        if (langType == SquareLanguageType.PT) {
            switch (state) {
                case INITIAL_PANEL:
                    return "Como Jogar";
                case BOARD_SCORE_PANEL:
                    return "Painel de Pontuação";
                case FINAL_MESSAGE_PANEL:
                    return "Fim do Tutorial";
                case SHOWING_WORD_TO_SELECT:
                    return "";
                case FINISHED:
                    return "";
            }
        }

        if (langType == SquareLanguageType.ES) {
            switch (state) {
                case INITIAL_PANEL:
                    return "Cómo Jugar";
                case BOARD_SCORE_PANEL:
                    return "Panel Score";
                case FINAL_MESSAGE_PANEL:
                    return "Fin del Tutorial";
                case SHOWING_WORD_TO_SELECT:
                    return "";
                case FINISHED:
                    return "";
            }
        }

        if (langType == SquareLanguageType.FR) {
            switch (state) {
                case INITIAL_PANEL:
                    return "Comment Jouer";
                case BOARD_SCORE_PANEL:
                    return "Panneau de Score";
                case FINAL_MESSAGE_PANEL:
                    return "Fin du Tutorial";
                case SHOWING_WORD_TO_SELECT:
                    return "";
                case FINISHED:
                    return "";
            }
        }

        if (langType == SquareLanguageType.DE) {
            switch (state) {
                case INITIAL_PANEL:
                    return "Spielanleitung";
                case BOARD_SCORE_PANEL:
                    return "Foren-Score-Panel";
                case FINAL_MESSAGE_PANEL:
                    return "End Tutorial";
                case SHOWING_WORD_TO_SELECT:
                    return "";
                case FINISHED:
                    return "";
            }
        }

        // The fallback title matches the EN INITIAL_PANEL title, so an unmatched state or language
        // still shows a plausible heading.
        Gdx.app.log(getClass().getName(), "getTutorialTitle: ERROR - State / Lang not found: " + state + " / " + langType);
        return "How To Play";
    }

    public String getMatchEndInfoText(SquareMatchEndInfoType infoType) {
        // Returns the lower-case label for one end-of-match statistic (time, score or words found)
        // in the selected language. A language outside the five checked, or an info type with no
        // case, falls through to the log and an empty label. A null info type throws
        // NullPointerException once a language block matches.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();

        if (langType == SquareLanguageType.EN) {
            switch (infoType) {
                case GAME_TIME:
                    return "time";
                case GAME_SCORE:
                    return "score ";
                case WORDS_FOUND:
                    return "words";
            }
        }

        if (langType == SquareLanguageType.PT) {
            switch (infoType) {
                case GAME_TIME:
                    return "tempo";
                case GAME_SCORE:
                    return "pontos";
                case WORDS_FOUND:
                    return "palavras";
            }
        }

        if (langType == SquareLanguageType.ES) {
            switch (infoType) {
                case GAME_TIME:
                    return "tiempo";
                case GAME_SCORE:
                    return "puntos";
                case WORDS_FOUND:
                    return "palabras";
            }
        }

        if (langType == SquareLanguageType.FR) {
            switch (infoType) {
                case GAME_TIME:
                    return "temps";
                case GAME_SCORE:
                    return "points";
                case WORDS_FOUND:
                    return "mots";
            }
        }

        if (langType == SquareLanguageType.DE) {
            switch (infoType) {
                case GAME_TIME:
                    return "spielzeit";
                case GAME_SCORE:
                    return "spiel der gäste";
                case WORDS_FOUND:
                    return "wörter gefunden";
            }
        }

        // An unmatched info type or language is logged with both values and then gets an empty
        // string, so the caller shows a blank label rather than failing.
        Gdx.app.log(getClass().getName(), "getTutorialText: ERROR - Info / Lang not found: " + infoType + " / " + langType);

        return "";
    }

    public String getMatchScorePanelText(SquareMatchEndInfoType infoType) {
        // Only GAME_SCORE and WORDS_FOUND are tested. GAME_TIME, or any other info type, passes
        // through every language block untouched and ends at the log with an empty string.
        // Equality checks are used here instead of a switch, so a null info type also takes that
        // path instead of throwing.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();

        if (langType == SquareLanguageType.EN) {
            if (infoType == SquareMatchEndInfoType.GAME_SCORE) {
                // The trailing bracketed hex is libGDX BitmapFont color markup. When markup is
                // enabled on the font, any text placed after the label is drawn in that color;
                // with markup disabled the tag would show as literal characters.
                return "score: [#1C2629]";
            } else if( infoType == SquareMatchEndInfoType.WORDS_FOUND) {
                return "words: [#1C2629]";
            }
        }

        if (langType == SquareLanguageType.PT) {
            if (infoType == SquareMatchEndInfoType.GAME_SCORE) {
                return "pontos: [#1C2629]";
            } else if( infoType == SquareMatchEndInfoType.WORDS_FOUND) {
                return "palavras: [#1C2629]";
            }
        }

        if (langType == SquareLanguageType.ES) {
            if (infoType == SquareMatchEndInfoType.GAME_SCORE) {
                return "puntos: [#1C2629]";
            } else if( infoType == SquareMatchEndInfoType.WORDS_FOUND) {
                return "palabras: [#1C2629]";
            }
        }

        if (langType == SquareLanguageType.FR) {
            if (infoType == SquareMatchEndInfoType.GAME_SCORE) {
                return "points: [#1C2629]";
            } else if( infoType == SquareMatchEndInfoType.WORDS_FOUND) {
                return "mots: [#1C2629]";
            }
        }

        if (langType == SquareLanguageType.DE) {
            if (infoType == SquareMatchEndInfoType.GAME_SCORE) {
                return "punkte: [#1C2629]";
            } else if( infoType == SquareMatchEndInfoType.WORDS_FOUND) {
                return "wörter: [#1C2629]";
            }
        }

        // Logs the info type and language when neither handled type matched for the selected
        // language, then returns an empty string.
        Gdx.app.log(getClass().getName(), "getTutorialText: ERROR - Info / Lang not found: " + infoType + " / " + langType);

        return "";
    }

    public String getSplashAnimText() {
        // The language is taken from the device through runtimeManager, not from the selected
        // language that every other getter here uses. This text therefore follows the device
        // setting even when the player has chosen something else.
        SquareLanguageType langType = wordsquareGame.runtimeManager.getDeviceLanguage();
        // The device lookup can return null. Without this guard the switch below would throw
        // NullPointerException, so null is mapped to EN and the splash shows "LOADING".
        if (langType == null) {
            langType = SquareLanguageType.EN;
        }

        switch (langType) {
            case ES: return "CARGANDO";
            case PT: return "CARREGANDO";
            case FR: return "CHARGEMENT";
            case DE: return "LOADING";
            case EN: return "LOADING";
            default: {
                Gdx.app.log(getClass().getName(), "getSplashAnimText: ERROR - Lang not found: " + langType);
                return "LOADING";
            }
        }
    }

    public String getFirstGemWordToastText() {
        // Toast for the first gem earned through an 8-letter word. ES, PT and FR are translated;
        // DE, EN and the default share the English sentence.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "Enhorabuena, primera gema por una palabra de 8 letras.";
            case PT: return "Parabéns, primeira gema por palavra de 8 letras.";
            case FR: return "Félicitations, premier gem pour un mot de 8 lettres.";
            case DE: return "Congratulations, first gem for a 8 letters word.";
            case EN: return "Congratulations, first gem for a 8 letters word.";
            default: return "Congratulations, first gem for a 8 letters word.";
        }
    }

    public String getGoogleGamesLoginError(int errCode) {
        // errCode is appended in decimal by string concatenation with no mapping to a message. A
        // code of 7 gives "Error signing in on Google Games: 7", and a negative code keeps its
        // minus sign. The service name is part of each literal.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "Error de iniciar sesión en Google Games: " + errCode;
            case PT: return "Erro logando no Google Games: " + errCode;
            case FR: return "Erreur connexion sur Google Games: " + errCode;
            case DE: return "Fehler der Anmeldung auf Google Games: " + errCode;
            case EN: return "Error signing in on Google Games: " + errCode;
            default: return "Error signing in on Google Games: " + errCode;
        }
    }

    public String getShopTabNameText(SquareScreenType type) {
        // The screen type is compared only with SHOP_CARDS and SHOP_GEMS. Any other screen type,
        // or null, skips both blocks because the == checks do not dereference it, and it gets an
        // empty string after a log. Inside a matching block, a null language throws at the switch.
        // A non-null language that is not among the five cases leaves the inner switch, which has
        // no default, and reaches the same log.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();

        if( type == SquareScreenType.SHOP_CARDS) {
            switch (langType) {
                case ES: return "artefactos";
                case PT: return "artefatos";
                case FR: return "artefacts";
                case DE: return "artifacts";
                case EN: return "artifacts";
            }
        }

        if( type == SquareScreenType.SHOP_GEMS) {
            switch (langType) {
                case ES: return "gemas";
                case PT: return "gemas";
                case FR: return "gemmes";
                case DE: return "gems";
                case EN: return "gems";
            }
        }

        // Shared fallback for both an unknown screen type and an unlisted language. The log
        // includes both values so the two cases can be told apart.
        Gdx.app.log(getClass().getName(), "getShopTabNameText: ERROR - screenType/lang not found: " + type + " / " + langType);
        return "";
    }

    public String getGemsPurchasedTextForToast() {
        // Toast after a successful gem purchase. The default path logs the unmatched language and
        // returns the English text, so the toast is never empty.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "Gemas obtenidas!";
            case PT: return "Gemas obtidas!";
            case FR: return "Gemmes obtenues!";
            case DE: return "Gems obtained!";
            case EN: return "Gems obtained!";
            default: {
                Gdx.app.log(getClass().getName(), "getGemsPurchasedTextForToast: ERROR - lang not found: " + selectedLangType);
                return "Gems obtained!";
            }
        }
    }

    public String getGemPackShopItemText(SquareShopGemPackType buyItemType, boolean isTitle) {
        // isTitle selects the short pack name; otherwise the method builds a purchase line around
        // the pack's numGems field. Only EN, ES, PT and FR have blocks, so DE and every other
        // language log and receive an empty string. A pack type with no case in the matching
        // language's switch also falls to that fallback.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();

        if (selectedLangType == SquareLanguageType.EN) {
            switch (buyItemType) {
                case GEM_PACK_100:
                    // The number comes from the numGems field of the constant, not from the
                    // constant's name. If numGems were 250, the EN description would read "Buy 250
                    // extra gems!" and the ES one "Compre 250 gemas extra!".
                    return isTitle ? "Small Pack" : "Buy " + buyItemType.numGems + " extra gems!";
                case GEM_PACK_250:
                    return isTitle ? "Medium Pack" : "Buy " + buyItemType.numGems + " extra gems!";
                case GEM_PACK_500:
                    return isTitle ? "Big Pack" : "Buy " + buyItemType.numGems + " extra gems!";
            }
        }

        if (selectedLangType == SquareLanguageType.ES) {
            switch (buyItemType) {
                case GEM_PACK_100:
                    return isTitle ? "Paquete Pequeño" : "Compre " + buyItemType.numGems + " gemas extra!";
                case GEM_PACK_250:
                    return isTitle ? "Paquete Mediano" : "Compre " + buyItemType.numGems + " gemas extra!";
                case GEM_PACK_500:
                    return isTitle ? "Paquete Grande" : "Compre " + buyItemType.numGems + " gemas extra!";
            }
        }

        if (selectedLangType == SquareLanguageType.PT) {
            switch (buyItemType) {
                case GEM_PACK_100:
                    return isTitle ? "Pacote Pequeno" : "Compre " + buyItemType.numGems + " gemas extra!";
                case GEM_PACK_250:
                    return isTitle ? "Pacote Médio" : "Compre " + buyItemType.numGems + " gemas extra!";
                case GEM_PACK_500:
                    return isTitle ? "Pacote Grande" : "Compre " + buyItemType.numGems + " gemas extra!";
            }
        }

        if (selectedLangType == SquareLanguageType.FR) {
            switch (buyItemType) {
                case GEM_PACK_100:
                    return isTitle ? "Musette" : "Acheter " + buyItemType.numGems + " gemmes supplémentaires!";
                case GEM_PACK_250:
                    return isTitle ? "Pack Moyen" : "Acheter " + buyItemType.numGems + " gemmes supplémentaires!";
                case GEM_PACK_500:
                    return isTitle ? "Grand Pack" : "Acheter " + buyItemType.numGems + " gemmes supplémentaires!";
            }
        }

        // The log reports only the language, but an unmatched pack type under a listed language
        // reaches this same line.
        Gdx.app.log(getClass().getName(), "getGemPackShopItemText: Unimplemented lang: " + selectedLangType);
        return "";
    }

    public String getBuyArtifactFailedMessage() {
        // Message for a failed artifact purchase. The default logs the language as unimplemented
        // and returns the English sentence that DE and EN also use.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "Error al comprar artículo.";
            case PT: return "Erro ao comprar item";
            case FR: return "Impossible d'acheter l'article.";
            case DE: return "Failed to buy item.";
            case EN: return "Failed to buy item.";
            default: {
                Gdx.app.log(getClass().getName(), "getBuyArtifactFailedMessage: Unimplemented lang: " + selectedLangType);
                return "Failed to buy item.";
            }
        }
    }

    public String getDialogTitleText(SquareDialogMessagesType dialog) {
        // Titles for the confirmation and info dialogs, with blocks for EN, ES, PT and FR only.
        // Any other language, or a dialog type with no case, returns an empty string with no log
        // line, unlike several other getters here. A null dialog type throws once a language block
        // matches.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();

        if (selectedLangType == SquareLanguageType.EN) {
            switch (dialog) {
                // NO_DIAMONDS and BUY_GEM_SMALL_PACK share one title in each language, so the two
                // gem prompts differ only in their body text.
                case NO_DIAMONDS:
                    return "Buy Gems?";
                case RESTART_GAME:
                    return "Restart Game?";
                case BUY_GEM_SMALL_PACK:
                    return "Buy Gems?";
                case EXIT_GAME:
                    return "Exit Game?";
                case OPEN_SHOP:
                    return "Visit The Shop";
                case LAST_BOARD:
                    return "Congratulations";
                case HINT_MESSAGE:
                    return "Need Help?";
            }
        }

        if (selectedLangType == SquareLanguageType.ES) {
            switch (dialog) {
                case NO_DIAMONDS:
                    return "¿Comprar gemas?";
                case RESTART_GAME:
                    return "¿Reiniciar juego?";
                case BUY_GEM_SMALL_PACK:
                    return "¿Comprar gemas?";
                case EXIT_GAME:
                    return "¿Salir del juego?";
                case OPEN_SHOP:
                    return "Visite la tienda";
                case LAST_BOARD:
                    return "Enhorabuena";
                case HINT_MESSAGE:
                    return "¿Necesita ayuda?";
            }
        }

        if (selectedLangType == SquareLanguageType.PT) {
            switch (dialog) {
                case NO_DIAMONDS:
                    return "Comprar gemas?";
                case RESTART_GAME:
                    return "Reiniciar o jogo?";
                case BUY_GEM_SMALL_PACK:
                    return "Comprar gemas?";
                case EXIT_GAME:
                    return "Sair do jogo?";
                case OPEN_SHOP:
                    return "Visite a loja";
                case LAST_BOARD:
                    return "Parabéns!";
                case HINT_MESSAGE:
                    return "Precisa de ajuda?";
            }
        }

        if (selectedLangType == SquareLanguageType.FR) {
            switch (dialog) {
                case NO_DIAMONDS:
                    return "Acheter des gemmes?";
                case RESTART_GAME:
                    return "Redémarrer le jeu?";
                case BUY_GEM_SMALL_PACK:
                    return "Acheter des gemmes?";
                case EXIT_GAME:
                    return "Quitter le jeu?";
                case OPEN_SHOP:
                    return "Visiter la boutique";
                case LAST_BOARD:
                    return "Félicitations";
                case HINT_MESSAGE:
                    return "Besoin d'aide?";
            }
        }

        // Silent fallback: there is no log, so an empty title for an unlisted language or type
        // leaves no trace.
        return "";
    }

    public String getDialogBodyText(SquareDialogMessagesType dialogType) {
        // Body text for the same dialog types that getDialogTitleText takes. Most cases are fixed
        // literals, but BUY_GEM_SMALL_PACK is built from a price lookup. That case returns null
        // when no price is available, which callers must treat differently from the empty string
        // returned for an unlisted language or type.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();

        if (langType == SquareLanguageType.EN) {
            switch (dialogType) {
                case NO_DIAMONDS:
                    return "You don't have enough gems! Buy more?";
                case RESTART_GAME:
                    return "Are you sure you want to restart the game?";
                case BUY_GEM_SMALL_PACK:
                    // The pack is fixed to GEM_PACK_100. Its numGems and the priceText of the
                    // looked-up price are joined into one question. If numGems were 100 and
                    // priceText "1.99", the EN body would end "...a pack with 100 gems for 1.99?".
                    SquareShopGemPackType smallPack = SquareShopGemPackType.GEM_PACK_100;
                    // The price is read through the static SquareGame.getInstance() rather than
                    // through the wordsquareGame field. This case therefore depends on the static
                    // instance and its gemManager as well as on the field.
                    SquareIapPriceInfo packPriceInfo = SquareGame.getInstance().gemManager.getShopGemPackPriceInUSD(smallPack);
                    if (packPriceInfo != null) {
                        return "You don't have enough gems! Want to buy a pack with " + smallPack.numGems + " gems for " + packPriceInfo.priceText + "?";
                    }
                    // With no price info the method returns null, not an empty string, so a caller
                    // that puts the result straight into a label has to check for it first.
                    return null;
                case EXIT_GAME:
                    return "Are you sure you want to quit the game?";
                case OPEN_SHOP:
                    return "Dont forget to visit the store. You can get more gems or use the ones you have to buy more artifacts.";
                case LAST_BOARD:
                    return "You finished the last board! Soon we will include new boards.";
                case HINT_MESSAGE:
                    return "It looks like you're stuck. Take a lamp of revelation to help.";
            }
        }

        if (langType == SquareLanguageType.ES) {
            switch (dialogType) {
                case NO_DIAMONDS:
                    return "No tiene gemas suficientes. ¿Comprar más?";
                case RESTART_GAME:
                    return "¿Está seguro de que desea reiniciar el juego?";
                case BUY_GEM_SMALL_PACK:
                    // Same lookup of the GEM_PACK_100 price as the EN block, with the same null
                    // result when no price info is returned.
                    SquareShopGemPackType smallPack = SquareShopGemPackType.GEM_PACK_100;
                    SquareIapPriceInfo packPriceInfo = SquareGame.getInstance().gemManager.getShopGemPackPriceInUSD(smallPack);
                    if (packPriceInfo != null) {
                        return "No tiene gemas suficientes. ¿Quiere comprar un paquete con " + smallPack.numGems + " gemas por " + packPriceInfo.priceText + "?";
                    }
                    return null;
                case EXIT_GAME:
                    return "¿Está seguro de que desea salir del juego?";
                case OPEN_SHOP:
                    return "No se olvide de visitar la tienda. Puede obtener más gemas o usar las que tiene para comprar más artefactos.";
                case LAST_BOARD:
                    return "Ha finalizado el último tablero. Pronto incluiremos nuevos tableros.";
                case HINT_MESSAGE:
                    return "Parece que se ha quedado atascado. Elija una lámpara de revelación para ayudarse.";
            }
        }

        if (langType == SquareLanguageType.PT) {
            switch (dialogType) {
                case NO_DIAMONDS:
                    return "Não possui gemas suficientes. Deseja comprar?";
                case RESTART_GAME:
                    return "Tem certeza que quer reiniciar a partida?";
                case BUY_GEM_SMALL_PACK:
                    // The PT version repeats the price lookup and the null return. All four blocks
                    // must be kept in step if the pack or the price source changes.
                    SquareShopGemPackType smallPack = SquareShopGemPackType.GEM_PACK_100;
                    SquareIapPriceInfo packPriceInfo = SquareGame.getInstance().gemManager.getShopGemPackPriceInUSD(smallPack);
                    if (packPriceInfo != null) {
                        return "Não possui gemas suficientes. Quer comprar um pacote com " + smallPack.numGems + " gemas por " + packPriceInfo.priceText + "?";
                    }
                    return null;
                case EXIT_GAME:
                    return "Tem certeza que quer sair do jogo?";
                case OPEN_SHOP:
                    return "Não se esqueça de visirar a loja. Você pode comprar mais gemas ou usa-las para comprar mais artefatos.";
                case LAST_BOARD:
                    return "Você finalizou o último tabuleiro. Em breve incluiremos mais.";
                case HINT_MESSAGE:
                    return "Parece que você está travado. Pegue um lampião da revelação para ajudá-lo.";
            }
        }

        if (langType == SquareLanguageType.FR) {
            switch (dialogType) {
                case NO_DIAMONDS:
                    return "Vous n'avez pas assez des gemmes! Acheter plus?";
                case RESTART_GAME:
                    return "Êtes-vous sûr de que vouloir redémarrer le jeu?";
                case BUY_GEM_SMALL_PACK:
                    // The FR version of the priced prompt; apart from the sentence it matches the
                    // other three blocks exactly.
                    SquareShopGemPackType smallPack = SquareShopGemPackType.GEM_PACK_100;
                    SquareIapPriceInfo packPriceInfo = SquareGame.getInstance().gemManager.getShopGemPackPriceInUSD(smallPack);
                    if (packPriceInfo != null) {
                        return "Vous n'avez pas assez des gemmes! Vous voulez acheter un pack avec " + smallPack.numGems + " gemmes pour " + packPriceInfo.priceText + "?";
                    }
                    return null;
                case EXIT_GAME:
                    return "Êtes-vous sûr de que vouloir quitter le jeu?";
                case OPEN_SHOP:
                    return "N'oubliez pas de visiter le magasin. Vous pouvez obtenir plus de gemmes ou utiliser ceux que vous avez à acheter plus d'artefacts.";
                case LAST_BOARD:
                    return "Vous fini la dernière planche! Bientôt, nous allons inclure nouvelles planches.";
                case HINT_MESSAGE:
                    return "On dirait que vous êtes coincé. Prenez une lampe de la révélation pour aider.";
            }
        }

        // Unlisted languages and unmatched dialog types get an empty body with no log, which
        // differs from the null returned by the priced case above.
        return "";
    }

    public String getDialogTitleText(SquareFirstTimeDialogMessageType dialogType) {
        // Overload chosen by the argument's enum type; it titles the one-time explanation dialogs
        // rather than the confirmation dialogs. There are blocks for EN, ES, PT and FR only.
        // Anything else returns an empty string without logging, and a null dialog type throws
        // once a language block matches.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();

        if (langType == SquareLanguageType.EN) {
            switch (dialogType) {
                case TIME_GAME_AND_ADD_TIME_CARD_MESSAGE:
                    return "Limited Time Game";
                case FIRST_HINT_MESSAGE:
                    return "Lamp of Revelation";
                case FIRST_CARD_MESSAGE:
                    return "Artifacts";
                case FIRST_GEM_MESSAGE:
                    return "Gems";
                case TIME_BOMB_CELL_MESSAGE:
                    return "Time Bomb Cell";
                case BLOCK_CELL_MESSAGE:
                    return "Blocked Cell";
                case CROSS_BOMB_CARD_MESSAGE:
                    return "Dynamite Artifact";
                case ROULETTE_CARD_MESSAGE:
                    return "Brush Artifact";
                case SINGLE_USE_CELL_MESSAGE:
                    return "Single Use Cell";
                case CHALLENGE_MESSAGE:
                    return "Challenge";
                case STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE:
                    return "Limited Moves Game";
                case FROZEN_CELL_AND_BOMB_CARD_MESSAGE:
                    return "Cage Cells and Bombs";
                case DESTROY_CAGE_WITH_BOMB:
                    return "Destroying Cage Cell";
            }
        }

        if (langType == SquareLanguageType.ES) {
            switch (dialogType) {
                case TIME_GAME_AND_ADD_TIME_CARD_MESSAGE:
                    return "Juego con tiempo limitado";
                case FIRST_HINT_MESSAGE:
                    return "Lámpara de la revelación";
                case FIRST_CARD_MESSAGE:
                    return "Artefactos";
                case FIRST_GEM_MESSAGE:
                    return "Gemas";
                case TIME_BOMB_CELL_MESSAGE:
                    return "Celda con bomba de tiempo";
                case BLOCK_CELL_MESSAGE:
                    return "Celda bloqueada";
                case CROSS_BOMB_CARD_MESSAGE:
                    return "Artefacto Dinamita";
                case ROULETTE_CARD_MESSAGE:
                    return "Artefacto Cepillo";
                case SINGLE_USE_CELL_MESSAGE:
                    return "Celda de un solo uso.";
                case CHALLENGE_MESSAGE:
                    return "Desafío";
                case STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE:
                    return "Juego con movimientos limitados";
                case FROZEN_CELL_AND_BOMB_CARD_MESSAGE:
                    return "Celdas con Jaula y Bombas";
                case DESTROY_CAGE_WITH_BOMB:
                    return "Destruir celda con jaula";
            }
        }

        if (langType == SquareLanguageType.PT) {
            switch (dialogType) {
                case TIME_GAME_AND_ADD_TIME_CARD_MESSAGE:
                    return "Jogo com tempo limitado";
                case FIRST_HINT_MESSAGE:
                    return "Lampião da revelação";
                case FIRST_CARD_MESSAGE:
                    return "Artefatos";
                case FIRST_GEM_MESSAGE:
                    return "Gemas";
                case TIME_BOMB_CELL_MESSAGE:
                    return "Célula com bomba de relógio";
                case BLOCK_CELL_MESSAGE:
                    return "Célula bloqueada";
                case CROSS_BOMB_CARD_MESSAGE:
                    return "Artefato Dinamite";
                case ROULETTE_CARD_MESSAGE:
                    return "Artefato Pincel";
                case SINGLE_USE_CELL_MESSAGE:
                    return "Célula de uso único.";
                case CHALLENGE_MESSAGE:
                    return "Desafio";
                case STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE:
                    return "Jogo com movimentos limitados";
                case FROZEN_CELL_AND_BOMB_CARD_MESSAGE:
                    return "Célula Jaula e Bombas";
                case DESTROY_CAGE_WITH_BOMB:
                    return "Destruir célula com grade";
            }
        }

        if (langType == SquareLanguageType.FR) {
            switch (dialogType) {
                case TIME_GAME_AND_ADD_TIME_CARD_MESSAGE:
                    return "Jeu en temps limité";
                case FIRST_HINT_MESSAGE:
                    return "Lampe de la révélation";
                case FIRST_CARD_MESSAGE:
                    return "Artefacts";
                case FIRST_GEM_MESSAGE:
                    return "Gemmes";
                case TIME_BOMB_CELL_MESSAGE:
                    return "Cellule de bombe à retardement";
                case BLOCK_CELL_MESSAGE:
                    return "Portable bloqué";
                case CROSS_BOMB_CARD_MESSAGE:
                    return "Artefact Dynamite";
                case ROULETTE_CARD_MESSAGE:
                    return "Artefact de brosse";
                case SINGLE_USE_CELL_MESSAGE:
                    return "Usage unique cellule";
                case CHALLENGE_MESSAGE:
                    return "Défi";
                case STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE:
                    return "Jeu de mouvements limités";
                case FROZEN_CELL_AND_BOMB_CARD_MESSAGE:
                    return "Cage de cellules et bombes";
                case DESTROY_CAGE_WITH_BOMB:
                    return "Détruire la cellule Cage";
            }
        }

        // Silent empty-string fallback for DE, any other unlisted language, or a type not listed
        // in the matching block.
        return "";
    }

    public String getDialogBodyText(SquareFirstTimeDialogMessageType dialogType) {
        // Bodies for the one-time explanation dialogs, keyed by the same enum as the title
        // overload above. Each body is one long literal that uses \n for paragraph breaks and \"
        // for quoted artifact names. Only EN, ES, PT and FR are covered; other languages and
        // unmatched types reach the logged fallback.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();

        if (langType == SquareLanguageType.EN) {
            switch (dialogType) {
                case FIRST_CARD_MESSAGE:
                    return "You can use artifacts to help you in the game.\n\nPlease accept some free \"three-letter word\" artifacts: they allow you to find three-letter words. On each 3-letter word you find one of these artifacts will be consumed automatically.\n\n You will get more of those after winning matches, but use them wisely.";
                case FIRST_GEM_MESSAGE:
                    return "Earn gems by using letters that are marked with a gem on the board, or by finding words with 8+ letters, or as a bonus upon winning matches. \n\nUse the gems to buy artifacts. You can buy most of them by clicking on the \"+\" button, on the corner of each artifact. Some artifacts are available only in the shop outside of the game, so do not forget to check there.";
                case CHALLENGE_MESSAGE:
                    return "Some boards have a challenge. Find the answers to the quiz on the board and earn an extra artifact when the board is finished.";
                case STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE:
                    return "This board has a limited number of moves! You must complete it before that limit, otherwise you lose and have to restart this level. Using artifacts will NOT count as a move, except when finding a word using a \"three-letter word\" artifact.\n Please accept an \"add moves\" artifact to help you.\n Drag the artifact to anywhere in the board to add more moves.";
                case TIME_GAME_AND_ADD_TIME_CARD_MESSAGE:
                    return "This board has a time limit: the countdown is shown on the top. You must win before the timer reaches zero, otherwise you lose and have to restart this level.\n Take an \"add time\" artifact to help you.\nDrag the artifact to anywhere in the board to add more time.";
                case TIME_BOMB_CELL_MESSAGE:
                    return "Hey! That cell looks like a time bomb! The number indicates how many moves you can make before it explodes. The explosion is vertical and horizontal, just like a Dynamite artifact, except it will not earn you any points in the explosion.\nTo disarm the bomb, simply use that letter in a word.";
                case BLOCK_CELL_MESSAGE:
                    return "Oops, a blocked cell! You can't use or destroy this kind of cell, but you can work around it normally.";
                case ROULETTE_CARD_MESSAGE:
                    return "Good news! You have unlocked a new artifact!\n\n Please accept some \"Brush\" artifacts to help you. This artifact changes randomly the letter of the selected cell.\nDrag the artifact to the desired cell to change its letter.";
                case CROSS_BOMB_CARD_MESSAGE:
                    return "Nice! A new artifact bomb! And even stronger.\nTake a \"Dynamite Artifact\". You can destroy all cells on the same row and column, unless the path is blocked.\nDrag the artifact from the bottom area to the desired cell to use.";
                case SINGLE_USE_CELL_MESSAGE:
                    return "This board has a single use cell. After using it the cell will explode and the letter can not be used again to make other words.";
                case FROZEN_CELL_AND_BOMB_CARD_MESSAGE:
                    return "This board has cage-cells. Use all the letters around it to break it open.\nPlease accept this letter bomb artifact, with it you can destroy any cell or break its cage instantly.\nDestroyed cells are considered used, so you don't need to use them to finish the board.\n Drag the artifact from the bottom area to the desired cell to use it.";
                case FIRST_HINT_MESSAGE:
                    return "Having a hard time to find new words? Take these lamps of revelation to help you! Just drag one to a letter on the board and it will show a word containing that letter.";
                case DESTROY_CAGE_WITH_BOMB:
                    return "Remember that the bomb can be used to destroy a cage cell.";
            }
        }

        if (langType == SquareLanguageType.ES) {
            switch (dialogType) {
                case FIRST_CARD_MESSAGE:
                    return "Puede usar artefactos para ayudarse en el juego.\n\nPor favor acepte algunos artefactos de \"palabas de tres letras\": Le permitirán encontrar palabras de tres letras. Con cada palabra de 3 letras descubriraá que uno de estos artefactos se consumirá automáticamente.\n\n Obtendrá más de ellos después de conseguir combinaciones, pero úselos con sabiduría.";
                case FIRST_GEM_MESSAGE:
                    return "Gane gemas usando letras que estén marcadas con una gema en el tablero, o encontrando palabras con 8+ letras, o como bonificación al ganar partidos. \n\nUse las gemas para comprar artefactos. Puede comprar la mayoría de ellos haciendo clic en el botón \"+\", en la esquina de cada artefacto. Algunos artefactos solo están disponibles en la tienda fuera del juego, así que no se olvide de mirar allí.";
                case CHALLENGE_MESSAGE:
                    return "Algunos tableros tiene un desafío. Encuentre las respuestas al cuestionario en el tablero y gane un artefacto extra cuando el tablero esté finalizado.";
                case STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE:
                    return "Este tablero tiene un número limitado de movimientos. Debe completarlo antes de ese límite, de otra forma perderá y tendrá que reiniciar este nivel. El uso de artefactos NO contará como movimiento, excepto al encontrar una palabra usando un artefacto \"palabra de tres letras\".\nPor favor acepte un artefacto \"añadir movimientos\" para ayudarle.\nArrastre el artefacto a cualquier parte en el tablero para añadir más movimientos.";
                case TIME_GAME_AND_ADD_TIME_CARD_MESSAGE:
                    return "Este tablero tiene un límite de tiempo: La cuenta atrás se muestra en la parte superior. Debe ganar antes de que el tiempo llegue a cero, de otra forma perderá y tendrá que reiniciar este nivel.\nTome un artefacto \"añadir tiempo\" para ayudarle.\nArrastre el artefacto a cualquier parte en el tablero para añadir más tiempo.";
                case TIME_BOMB_CELL_MESSAGE:
                    return "Ey. Esa celda parece una bomba de tiempo. El número indica cuántos movimientos puede hacer antes de que explote. La explosión es vertical y horizontal, como la de un artefacto de dinamita, excepto que no ganará ningún punto por la explosion.\nPara desarmar la bomba, simplemente use esa letra en una palabra.";
                case BLOCK_CELL_MESSAGE:
                    return "Ups, una celda bloqueada. No puede usar o destruir este tipo de celda, pero puede trabajar a su alrededor con normalidad.";
                case ROULETTE_CARD_MESSAGE:
                    return "Buenas noticias. Ha desbloqueado un nuevo artefacto.\n\nPor favor acepte algunos artefactos \"cepillo\" para ayudarle. Este artefacto cambia aleatoriamente la letra de la celda seleccionada.\nArrastre el artefacto a la celda deseada para cambiar su letra.";
                case CROSS_BOMB_CARD_MESSAGE:
                    return "Bien! Un nuevo artefacto bomba! Y aún más fuerte.\nTome un \"Artefacto Dinamita\". Puede destruir todas las celdas en la misma fila y columna, a menos que el camino esté bloqueado.\nArrastre el artefacto desde el área inferior a la celda deseada para utilizarlo.";
                case SINGLE_USE_CELL_MESSAGE:
                    return "Este tablero tiene una celda de un solo uso. Después de usar la celda explotará y la letra ya no puede usarse para hacer otras palabras.";
                case FROZEN_CELL_AND_BOMB_CARD_MESSAGE:
                    return "Este tablero tiene celas con jaula. Use todas las letras a su alrededor para abrirla.\nPor favor acepte este artefacto bomba de letras, con él puede destuir cualquier celda o romper su jaula al instante.\nLas celdas destruidas se consideran utilizadas, así que no tiene que usarlas para finalizar el tablero.\nArrastre el artefacto desde el área inferior a la celda deseada para utilizarlo.";
                case FIRST_HINT_MESSAGE:
                    return "¿Es difícil encontrar nuevas palabras? Tome estas lámparas de la revelación para ayudarle. Simplemente arrástrela a la letra en el tablero y destacará las letras de una palabra.";
                case DESTROY_CAGE_WITH_BOMB:
                    return "Recuerde que la bomba puede usarse para destruir una celda con jaula.";
            }
        }

        if (langType == SquareLanguageType.PT) {
            switch (dialogType) {
                case FIRST_CARD_MESSAGE:
                    return "Você pode usar artefatos para ajudá-lo no jogo.\n\nPor favor, aceite alguns artefatos de \"palavra de três letras\": eles possibilitam que se encontre palavras com três letras. A cada palavra de 3 letras, um desses artefatos será consumido automaticamente.\n\nVocê ganhará outros desses depois de vencer partidas, mas use com sabedoria.";
                case FIRST_GEM_MESSAGE:
                    return "Ganhe gemas usando letras do tabuleiro que estejam marcadas com uma gema, ou encontrando palavras com 8 ou mais letras, ou como bônus por vencer partidas.\n\nUse as gemas para comprar artefatos. Você pode comprar a maioria deles clicando no botão \"+\", no canto de cada artefato. Alguns artefatos estão disponíveis apenas na loja que fica fora do jogo, por isso, não esqueça de visitá-la.";
                case CHALLENGE_MESSAGE:
                    return "Alguns níveis têm um desafio. Encontre a resposta do quiz e ganhe um artefato extra após vencer a partida.";
                case STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE:
                    return "Este nível tem um número limitado de movimentos! Você deve concluí-lo antes desse limite, caso contrário você perderá e terá que reiniciá-lo. Usar artefatos NÃO será contado como um movimento, exceto quando encontrar uma palavra usando um artefato de \"três letras\".\n Aceite um artefato \"Adicionar movimentos\" para ajudá-lo.\nArraste o artefato para qualquer lugar no tabuleiro para adicionar mais movimentos.";
                case TIME_GAME_AND_ADD_TIME_CARD_MESSAGE:
                    return "Este nível tem um limite de tempo: a contagem decrescente é mostrada no topo. Você deve ganhar antes que o timer chegue a zero, caso contrário você perde e tem que reiniciar este nível.\nPegue um artefato \"adicionar tempo\" para ajudá-lo.\nArraste o artefato para qualquer lugar no tabuléiro para adicionar mais tempo.";
                case TIME_BOMB_CELL_MESSAGE:
                    return "Ei! Essa célula parece uma bomba relógio! O número indica quantos movimentos você pode fazer antes de explodir. A explosão é vertical e horizontal, assim como no artefato Dinamite, mas não ganhará nenhum ponto na explosão.\nPara desarmar a bomba, basta usar essa letra em uma palavra.";
                case BLOCK_CELL_MESSAGE:
                    return "Ups, uma célula bloqueada! Você não pode usar ou destruir esse tipo de célula, mas você pode contorná-la normalmente.";
                case ROULETTE_CARD_MESSAGE:
                    return "Boas notícias! Você desbloqueou um novo artefato!\n\n Aceite alguns artefatos \"Pincel\" para ajudá-lo. Este artefato muda aleatoriamente a letra da célula selecionada.\nArraste o artefato para a célula desejada para alterar sua letra.";
                case CROSS_BOMB_CARD_MESSAGE:
                    return "Legal! Um novo artefato bomba! E ainda mais forte.\nTome um \"Artefato Dinamite\". Você pode destruir todas as células da mesma linha e coluna, a menos que o caminho esteja bloqueado.\nPara usar, basta arrastar o artefato para a letra desejada.";
                case SINGLE_USE_CELL_MESSAGE:
                    return "Este nível tem uma célula de uso único. Depois de usá-la, a célula vai explodir e a letra não poderá ser usada novamente em outras palavras.";
                case FROZEN_CELL_AND_BOMB_CARD_MESSAGE:
                    return "Esse nível possui células jaula. Use todas as letras ao redor para abri-la.\nPor favor, aceite este artefato bomba, com ele você pode destruir qualquer célula ou quebrar sua jaula instantaneamente.\nAs células destruídas são consideradas usadas, assim você não precisa usá-las para terminar a partida.\nArraste o artefato da área inferior para a célula desejada para usá-lo.";
                case FIRST_HINT_MESSAGE:
                    return "É difícil encontrar palavras novas? Pegue estas lâmpadas de revelação para ajudá-lo! Basta arrastá-lo para a letra na placa e ele irá destacar as letras de uma palavra.";
                case DESTROY_CAGE_WITH_BOMB:
                    return "Lembre-se que a bomba pode ser usada para destruir uma célula com jaula.";
            }
        }

        if (langType == SquareLanguageType.FR) {
            switch (dialogType) {
                case FIRST_CARD_MESSAGE:
                    return "Vous pouvez utiliser des artefacts pour vous aider dans le jeu.\n\nS'il vous plaît accepter quelques artefacts gratuits de \"trois lettres\": ils vous permettent de trouver des mots de trois lettres. Sur chaque mot de 3 lettres, vous trouvez un de ces artefacts sera utilisé automatiquement.\n\nVous obtenez plus de ceux qui après avoir gagné des matches, mais utilisez-les judicieusement.";
                case FIRST_GEM_MESSAGE:
                    return "Gagner des gemmes en utilisant les lettres qui sont marqués avec une gemme sur la carte, ou de trouver des mots avec des lettres 8 +, ou comme un bonus après avoir remporté des matches.\n\nUtiliser les gemmes pour acheter des artefacts. Vous pouvez acheter la plupart d'entre eux en cliquant sur le bouton \"+\", sur le coin de chaque artefact. Quelques artefacts sont disponibles uniquement dans la boutique en dehors du jeu, alors n'oubliez ne pas de vérifier là.";
                case CHALLENGE_MESSAGE:
                    return "Certains niveaux ont un défi. Trouvez les réponses aux quiz sur la planche et gagnez un artefact supplémentaire lorsque celle-ci est terminée.";
                case STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE:
                    return "Ce niveau a un nombre limité de coups! Vous devez le remplir avant cette limite, sinon vous perdez et que vous devez redémarrer ce niveau. À l'aide d'artefacts ne compte PAS comme un mouvement, sauf lors de la recherche d'un mot en utilisant un artefact \"mot de trois lettres\".\nS'il vous plaît accepter un artefact \"ajouter mouvements\" pour vous aider.\n Faites glisser l'artefact n'importe où dans la carte pour ajouter plus de mouvements.";
                case TIME_GAME_AND_ADD_TIME_CARD_MESSAGE:
                    return "Cette carte dispose d'un délai: le compte à rebours est affiché sur le dessus. Vous devez gagner avant que la minuterie atteint zéro, sinon vous perdez et que vous devez redémarrer ce niveau.\n Prendre un artefact \"ajouter un temps\" pour vous aider.\nFaites glisser l'artefact n'importe où dans la carte pour ajouter plus de temps.";
                case TIME_BOMB_CELL_MESSAGE:
                    return "Hé! Cette cellule ressemble à une bombe à retardement! Le nombre indique combien se déplace que vous pouvez faire avant elle n'explose. L'explosion est verticale et horizontal, tout comme un artefact de la Dynamite, sauf il ne vous ne fera pas gagner tous les points dans l'explosion.\nPour désarmer la bombe, il suffit d'utiliser cette lettre dans un mot.";
                case BLOCK_CELL_MESSAGE:
                    return "Oups, une cellule bloquée! Vous ne pouvez utiliser ou détruire ce genre de cellule, mais vous pouvez le contourner normalement.";
                case ROULETTE_CARD_MESSAGE:
                    return "Bonne nouvelle! Vous avez débloqué un nouvel artefact!\n\n S'il vous plaît accepter quelques artefacts \"Brosse\" pour vous aider. Cet artefact change aléatoirement de la lettre de la cellule sélectionnée.\nFaites glisser l'artefact pour la cellule souhaitée pour modifier sa lettre.";
                case CROSS_BOMB_CARD_MESSAGE:
                    return "Sympa! Une nouvelle bombe artefact! Et encore plus fort.\nPrendre un artefact \"Dynamite\". Vous pouvez détruire toutes les cellules sur la même ligne et colonne, à moins que le chemin d'accès est bloqué.\nFaites glisser l'artefact de la partie inférieure de la cellule souhaitée à utiliser.";
                case SINGLE_USE_CELL_MESSAGE:
                    return "Ce niveau a une cellule à usage unique. Après l'avoir utilisé la cellule va exploser et la lettre ne peut pas être réutilisée pour faire d'autres mots.";
                case FROZEN_CELL_AND_BOMB_CARD_MESSAGE:
                    return "Ce niveau a cage-cellules. Toutes les lettres autour de lui permet de s'ouvrir.\nS'il vous plaît accepter cet artefact lettre piégée, avec elle, vous pouvez détruire n'importe quelle cellule ou briser sa cage instantanément.\nLes cellules détruites sont considérés comme utilisés, donc vous n'avez pas besoin de les utiliser à la fin du niveau.\n Faites glisser l'artefact de la zone du fond de la cellule souhaitée pour l'utiliser.";
                case FIRST_HINT_MESSAGE:
                    return "Il est difficile de trouver de nouveaux mots? Prenez ces lampes de la révélation pour vous aider ! Juste faites-le glisser vers la lettre au niveau d'administration et il mettra en évidence les lettres d'un mot.";
                case DESTROY_CAGE_WITH_BOMB:
                    return "N'oubliez pas que la bombe peut être utilisée pour détruire une cellule de la cage.";
            }
        }

        // Logs the dialog type and language together, then returns an empty body, so a blank
        // dialog still opens rather than throwing.
        Gdx.app.log(getClass().getName(), "getDialogTitleText: ERROR - dialogType/lang not found: " + dialogType + " / " + langType);
        return "";
    }

    public String getArtifactShopItemText(SquareShopCardItemType buyItemType, boolean isTitle) {
        // isTitle picks between the item's short name and its description, for EN, ES, PT and FR
        // only. The amounts quoted in the descriptions, such as 3 moves or 30 seconds, are
        // literals not read from the item type, so they will not follow any change to the values
        // the game applies. Unlisted languages or items return an empty string without logging.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();

        if (selectedLangType == SquareLanguageType.EN) {
            switch (buyItemType) {
                case REMOVE_ADS:
                    return isTitle ? "Remove Ads" : "Remove the ads permanently from the game: both banner and full screen ads.";
                case ADD_STEPS_CARD:
                    return isTitle ? "Add Moves" : "Add 3 extra moves in limited move boards.";
                case ADD_TIME_CARD:
                    return isTitle ? "Add Time" : "Add an extra 30s in timed boards.";
                case CROSS_CELL_BOMB_CARD:
                    return isTitle ? "Dynamite" : "A powerful bomb. It has the same effect as a regular bomb, but affects all cells in the same row and column of the drop position.";
                case ROULETTE_LETTER_CARD:
                    return isTitle ? "Brush" : "Change the letter of a cell to another random letter.";
                case SINGLE_CELL_BOMB_CARD:
                    return isTitle ? "Bomb" : "It destroys a single cell or cage.";
                case SINGLE_THREE_LETTERS_WORD_CARD:
                    return isTitle ? "Three Letter Word" : "It allows the selection of a 3-letter word.";
                case SHOW_HINT_CARD:
                    return isTitle ? "Lamp of Revelation" : "Reveals a word with at least one unused letter on the board.";
                case BRONZE_CARD_PACK:
                    // The three chest descriptions differ only in the stated chance of rare
                    // artifacts; in ES, PT and FR the higher tiers are worded relative to the tier
                    // below.
                    return isTitle ? "Bronze Chest" : "Pack of 3 random artifacts. Low chance of appearing rare artifacts.";
                case SILVER_CARD_PACK:
                    return isTitle ? "Silver Chest" : "Pack of 3 random artifacts. Medium chance of appearing rare artifacts.";
                case GOLDEN_CARD_PACK:
                    return isTitle ? "Gold Chest" : "Pack of 3 random artifacts. Higher chance of appearing rare artifacts.";
            }
        }

        if (selectedLangType == SquareLanguageType.ES) {
            switch (buyItemType) {
                case REMOVE_ADS:
                    return isTitle ? "Eliminar Anuncios" : "Elimine los anuncios permanentemente del juego: Tanto los anuncios en baner como a pantalla completa.";
                case ADD_STEPS_CARD:
                    return isTitle ? "Añadir Movimientos." : "Añade 3 movimientos extra en los tableros de movimientos limitados.";
                case ADD_TIME_CARD:
                    return isTitle ? "Añadir Tiempo." : "Añade 30 segundos extra en los tableros temporizados.";
                case CROSS_CELL_BOMB_CARD:
                    return isTitle ? "Dinamita" : "Una bomba más poderosa. Destruye celdas y jaulas como una bomba, pero afecta a todas las celdas en la misma fila y columna.";
                case ROULETTE_LETTER_CARD:
                    return isTitle ? "Cepillo" : "Cambia la letra de una celda a otra letra aleatoria.";
                case SINGLE_CELL_BOMB_CARD:
                    return isTitle ? "Bomba" : "Destruye una sola celda o jaula.";
                case SINGLE_THREE_LETTERS_WORD_CARD:
                    return isTitle ? "Palabra de Tres Letras" : "Permite la selección de una palabra de 3 letras.";
                case SHOW_HINT_CARD:
                    return isTitle ? "Lámpara de la Revelación" : "Revela una palabra con al menos una letra no utilizada en el tablero.";
                case BRONZE_CARD_PACK:
                    return isTitle ? "Cofre de Bronce" : "Paquete de 3 artefactos aleatorios.";
                case SILVER_CARD_PACK:
                    return isTitle ? "Cofre de Plata" : "Paquete de 3 artefactos aleatorios (más probabilidades de aparición de artefactos raros que en el cofre de bronce).";
                case GOLDEN_CARD_PACK:
                    return isTitle ? "Cofre de Oro" : "Paquete de 3 artefactos aleatorios (más probabilidades de aparición de artefactos raros que en el cofre de plata).";
            }
        }

        if (selectedLangType == SquareLanguageType.PT) {
            switch (buyItemType) {
                case REMOVE_ADS:
                    return isTitle ? "Remover Anúncios" : "Remove, permanentemente, os anúncios do jogo: tanto os baners como os anúncios de tela cheia.";
                case ADD_STEPS_CARD:
                    return isTitle ? "Adicionar Movimentos" : "Adiciona 3 movimentos extras às partidas de movimentos limitados.";
                case ADD_TIME_CARD:
                    return isTitle ? "Adicionar Tempo" : "Adiciona 30s extras às partidas de tempo limitado.";
                case CROSS_CELL_BOMB_CARD:
                    return isTitle ? "Dinamite" : "Uma bomba mais poderosa. Ela destroi células e jaulas como a bomba, mas afeta todas as células que estejam na mesma linha ou coluna.";
                case ROULETTE_LETTER_CARD:
                    return isTitle ? "Pincel" : "Altera randomicamente a letra de uma célula.";
                case SINGLE_CELL_BOMB_CARD:
                    return isTitle ? "Bomba" : "Destroi uma única célula ou jaula.";
                case SINGLE_THREE_LETTERS_WORD_CARD:
                    return isTitle ? "Palavra de três letras" : "Permite selecionar uma palavra de três letras.";
                case SHOW_HINT_CARD:
                    return isTitle ? "Lampião da Revelação" : "Revela uma palavra com ao menos uma letra não usada no tabuleiro.";
                case BRONZE_CARD_PACK:
                    return isTitle ? "Baú de Bronze" : "Pacote de 3 artefatos randomicos.";
                case SILVER_CARD_PACK:
                    return isTitle ? "Baú de Prata" : "Pacote de 3 artefatos randomicos. (Maior chance de aparecer artefatos raros que o Baú de Bronze)";
                case GOLDEN_CARD_PACK:
                    return isTitle ? "Baú de Ouro" : "Pacote de 3 artefatos randomicos. (Maior chance de aparecer artefatos raros que o Baú de Prata)";
            }
        }

        if (selectedLangType == SquareLanguageType.FR) {
            switch (buyItemType) {
                case REMOVE_ADS:
                    return isTitle ? "Supprimer des annonces" : "Supprimer les annonces définitivement du jeu: les bannières et annonces plein écran.";
                case ADD_STEPS_CARD:
                    return isTitle ? "Ajouter des mouvements" : "Ajouter 3 supplémentaire se déplace dans les planches de mouvement limitée.";
                case ADD_TIME_CARD:
                    return isTitle ? "Ajouter du temps" : "Ajouter une supplémentaire de 30 ans dans les planches chronométrés.";
                case CROSS_CELL_BOMB_CARD:
                    return isTitle ? "Dynamite" : "Une bombe plus puissante. Il détruit les cellules et les cages comme une bombe, mais affecte toutes les cellules dans la même ligne et colonnes.";
                case ROULETTE_LETTER_CARD:
                    return isTitle ? "Brosse" : "Changer la lettre d'une cellule à une autre lettre au hasard.";
                case SINGLE_CELL_BOMB_CARD:
                    return isTitle ? "Bombe" : "Il détruit une cellule unique ou une cage.";
                case SINGLE_THREE_LETTERS_WORD_CARD:
                    return isTitle ? "Mot de trois lettres" : "Il permet la sélection d'un mot de 3 lettres.";
                case SHOW_HINT_CARD:
                    return isTitle ? "Lampe de la révélation" : "Révèle qu'un mot au moins un n'est pas utilisé la lettre au niveau.";
                case BRONZE_CARD_PACK:
                    return isTitle ? "Coffre bronze" : "Pack de 3 artefacts façonnés au hasard.";
                case SILVER_CARD_PACK:
                    return isTitle ? "Coffre argent" : "Pack de 3 artefacts façonnés au hasard. (Plus de chances d'apparaître des artefacts rares que la poitrine de bronze)";
                case GOLDEN_CARD_PACK:
                    return isTitle ? "Coffre d'or" : "Pack de 3 artefacts façonnés au hasard. (Plus de chances d'apparaître des artefacts rares que la poitrine d'argent)";
            }
        }

        // Silent fallback, with no log, for any language outside the four blocks or an item type
        // with no case in the matching block.
        return "";
    }

    public String getGameSubtitle() {
        // Upper-case subtitle with cases for ES, PT, FR and EN only, so DE goes to the default and
        // gets the English line.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "UN VIAJE DE BÚSQUEDA DE PALABRAS";
            case PT: return "UMA JORNADA DE CAÇA PALAVRAS";
            case FR: return "UN VOYAGE DE RECHERCHE DE MOTS";
            case EN: return "A WORD SEARCH JOURNEY";
            default: return "A WORD SEARCH JOURNEY";
        }
    }

    public String getShopAvaiableText() {
        // Like the subtitle, this has no DE case, so DE falls to the default; EN and the default
        // both return the same English word.
        SquareLanguageType langType = wordsquareGame.getSelectedLangType();
        switch (langType) {
            case ES: return "TABLERO";
            case PT: return "NÍVEL";
            case FR: return "NIVEAU";
            case EN: return "BOARD ";
            default: return "BOARD ";
        }
    }

    public String getShopSoldText() {
        // EN returns "SOLD OUT" while the default returns "SOLD", so DE and any other unlisted
        // language show the shorter word.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "AGOTADO";
            case PT: return "VENDIDO";
            case FR: return "VENDU";
            case EN: return "SOLD OUT";
            default: return "SOLD";
        }
    }



    //WARNING: BUTTON TEXTS
    public String getPlayBtnText() {
        // Button labels from here on each use one switch on the language. DE, EN and the default
        // share the English word unless a DE literal of its own is given.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "Jugar";
            case PT: return "Jogar";
            case FR: return "Jouer";
            case DE: return "Play";
            case EN: return "Play";
            default: return "Play";
        }
    }

    public String getBackBtnText() {
        // Back-button label: ES, PT and FR are translated, and the other languages get "Back".
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "Volver";
            case PT: return "Voltar";
            case FR: return "Retour";
            case DE: return "Back";
            case EN: return "Back";
            default: return "Back";
        }
    }

    public String getBuyBtnText() {
        // ES and PT share the same word, FR differs, and DE, EN and the default return "Buy".
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "Comprar";
            case PT: return "Comprar";
            case FR: return "Acheter";
            case DE: return "Buy";
            case EN: return "Buy";
            default: return "Buy";
        }
    }

    public String getYesBtnText() {
        // Upper-case confirm label; all five languages have their own literal, and the default
        // repeats the English one.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "SÍ";
            case PT: return "SIM";
            case FR: return "OUI";
            case DE: return "JA";
            case EN: return "YES";
            default: return "YES";
        }
    }

    public String getNoBtnText() {
        // Upper-case decline label; every language has its own literal, and the default matches
        // EN.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "NO";
            case PT: return "NÃO";
            case FR: return "NON";
            case DE: return "NEIN";
            case EN: return "NO";
            default: return "NO";
        }
    }

    public String getNotNowBtnText() {
        // Lower-case labels for the five languages, but the default returns "NO", the same text as
        // the No button, not a variant of "not now".
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "ahora no";
            case PT: return "agora não";
            case FR: return "pas maintenant";
            case DE: return "not now";
            case EN: return "not now";
            default: return "NO";
        }
    }

    public String getGoToStoreBtnText() {
        // "Store" is kept in English inside every translation, and the default returns "NO" rather
        // than a store label, as in getNotNowBtnText.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "ir a Store";
            case PT: return "ir para Store";
            case FR: return "aller à Store";
            case DE: return "go to Store";
            case EN: return "go to Store";
            default: return "NO";
        }
    }

    public String getNextBtnText() {
        // ES and PT share "continuar"; DE, EN and the default return "next".
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "continuar";
            case PT: return "continuar";
            case FR: return "continuer";
            case DE: return "next";
            case EN: return "next";
            default: return "next";
        }
    }

    public String getDoneBtnText() {
        // Upper-case finish label; DE, EN and the default return "DONE".
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "FINAL";
            case PT: return "FINALIZAR";
            case FR: return "FIN";
            case DE: return "DONE";
            case EN: return "DONE";
            default: return "DONE";
        }
    }

    //WARNING: GAME ALERTS

    //shown as an alert when player tries to drag artifacts that are used automatically
    public String getDragAutomaticArtifactText() {
        // Alert text; ES, PT and FR are translated, and DE, EN and the default share the English
        // sentence.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "Este artefacto se utiliza automáticamente. No puede arrastrarlo.";
            case PT: return "Esse artefato é de uso automático! Não é preciso arrastar.";
            case FR: return "Cet artefact est utilisé automatiquement! Vous ne pouvez pas le faire glisser.";
            case DE: return "This artifact is used automatically! You can't drag it.";
            case EN: return "This artifact is used automatically! You can't drag it.";
            default: return "This artifact is used automatically! You can't drag it.";
        }
    }

    public String getOptionsString() {
        // Mostly lower case; DE is the only branch here with its own capitalised word.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "opciones";
            case PT: return "opções";
            case FR: return "options";
            case DE: return "Optionen";
            case EN: return "options";
            default: return "options";
        }
    }

    public String getCloseString() {
        // Lower-case close label; compare getSkipBtnText, which returns the same words in upper
        // case as separate literals.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "cerrar";
            case PT: return "fechar";
            case FR: return "fermer";
            case DE: return "close";
            case EN: return "close";
            default: return "close";
        }
    }

    public String getChallengeTitle(int unsovledCount) {
        // A count above 1 takes the plural form, while 1, 0 and negative counts take the singular.
        // For example, 3 gives "FIND 3 WORDS!" and 1 gives "FIND 1 WORD!" in EN, and 0 gives "FIND
        // 0 WORD!". The count is printed exactly as passed.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return unsovledCount > 1 ? "ENCUENTRE " + unsovledCount + " PALABRAS!" : "ENCUENTRE " + unsovledCount + " PALABRA!";
            case PT: return unsovledCount > 1 ? "ENCONTRE " + unsovledCount + " PALAVRAS!" : "ENCONTRE " + unsovledCount + " PALAVRA!";
            case FR: return unsovledCount > 1 ? "TROUVEZ " + unsovledCount + " MOTS!" : "TROUVER " + unsovledCount + " MOT!";
            case DE: return unsovledCount > 1 ? "FIND " + unsovledCount + " WORDS!" : "FIND " + unsovledCount + " WORD!";
            case EN: return unsovledCount > 1 ? "FIND " + unsovledCount + " WORDS!" : "FIND " + unsovledCount + " WORD!";
            // The default skips the plural test and always returns the plural form, so an unlisted
            // language shows "FIND 1 WORDS!" for a count of 1.
            default: return "FIND " + unsovledCount + " WORDS!";
        }
    }

    public CharSequence getMacthWinMsg() {
        // Returned as CharSequence rather than String. Each message is two lines split by \n, with
        // the greeting above the result.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "FELICITACIONES\n¡ GANASTE !";
            case PT: return "PARABÉNS\nVOCÊ VENCEU!";
            case FR: return "FÉLICITATIONS\nVOUS GAGNEZ !";
            case DE: return "CONGRATS\nYOU WIN !!!";
            case EN: return "CONGRATS\nYOU WIN !!!";
            default: return "CONGRATS\nYOU WIN !!!";
        }
    }

    public String getSkipBtnText() {
        // Upper-case counterpart of getCloseString's words. The two are separate literals, so
        // editing one does not change the other.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "CERRAR";
            case PT: return "FECHAR";
            case FR: return "FERMER";
            case DE: return "CLOSE";
            case EN: return "CLOSE";
            default: return "CLOSE";
        }
    }

    public String getBoardTimeString() {
        // Label for the timer in time-limited boards; ES, PT and FR are translated, and the rest
        // return "Time".
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "Tiempo";
            case PT: return "Tempo";
            case FR: return "Temps";
            case DE: return "Time";
            case EN: return "Time";
            default: return "Time";
        }
    }

    public String getBoardMovesString() {
        // Label for the remaining-moves counter; DE, EN and the default share "Moves".
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "Movimientos";
            case PT: return "Movimentos";
            case FR: return "Mouvements";
            case DE: return "Moves";
            case EN: return "Moves";
            default: return "Moves";
        }
    }

    public String getLoseGameText() {
        // Upper-case loss banner; DE, EN and the default return "YOU LOSE".
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "USTED PERDIÓ";
            case PT: return "VOCÊ PERDEU";
            case FR: return "VOUS AVEZ PERDU";
            case DE: return "YOU LOSE";
            case EN: return "YOU LOSE";
            default: return "YOU LOSE";
        }
    }

    public String getLoseGameExitText() {
        // Upper-case question offered after a loss; only ES opens with an inverted question mark.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "¿SALIR?";
            case PT: return "SAIR?";
            case FR: return "QUITTER?";
            case DE: return "EXIT?";
            case EN: return "EXIT?";
            default: return "EXIT?";
        }
    }

    public String getLoseGameTryAgainText() {
        // Retry prompt after a loss; DE, EN and the default share "TRY AGAIN?".
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();
        switch (selectedLangType) {
            case ES: return "¿INTÉNTALO DE NUEVO?";
            case PT: return "TENTAR NOVAMENTE?";
            case FR: return "RÉESSAYER?";
            case DE: return "TRY AGAIN?";
            case EN: return "TRY AGAIN?";
            default: return "TRY AGAIN?";
        }
    }

    public String getCardPackPanelSubText(SquareCardPackMessageType msgtype) {
        // Subtitle for the card-pack panel, with blocks for EN, ES, PT and FR only. An unlisted
        // language, or a message type with no case, returns an empty string without logging. A
        // null message type throws once a language block matches.
        SquareLanguageType selectedLangType = wordsquareGame.getSelectedLangType();

        if (selectedLangType == SquareLanguageType.EN) {
            switch (msgtype) {
                case SHOP_MSG:
                    return "Some new artefacts in your collection";
                case FIRST_DAY_MESSAGE:
                    return "First match of the day";
                case CONSECUTIVE_DAY_MESSAGE:
                    // The count is read from prefsManager at call time and joined in decimal on a
                    // second line. A stored value of 3 gives "First match of the day\n(Consecutive
                    // days: 3)".
                    return "First match of the day\n(Consecutive days: " + wordsquareGame.prefsManager.getConsecutiveDatePlay() + ")";
            }
        }

        if (selectedLangType == SquareLanguageType.ES) {
            switch (msgtype) {
                case SHOP_MSG:
                    return "Algunos nuevos artefactos en su colección";
                case FIRST_DAY_MESSAGE:
                    return "Primer partido del día";
                case CONSECUTIVE_DAY_MESSAGE:
                    return "Primer partido del día\n(Días consecutivos: " + wordsquareGame.prefsManager.getConsecutiveDatePlay() + ")";
            }
        }

        if (selectedLangType == SquareLanguageType.PT) {
            switch (msgtype) {
                case SHOP_MSG:
                    return "Alguns novos artefatos em sua coleção";
                case FIRST_DAY_MESSAGE:
                    return "Primeira partida do dia";
                case CONSECUTIVE_DAY_MESSAGE:
                    return "Primeira partida do dia\n(Dias consecutivos: " + wordsquareGame.prefsManager.getConsecutiveDatePlay() + ")";
            }
        }

        if (selectedLangType == SquareLanguageType.FR) {
            switch (msgtype) {
                case SHOP_MSG:
                    return "Nouveaux artefacts à sa collection";
                case FIRST_DAY_MESSAGE:
                    return "Premier match de la journée";
                case CONSECUTIVE_DAY_MESSAGE:
                    return "Premier match de la journée\n(Jours consécutifs: " + wordsquareGame.prefsManager.getConsecutiveDatePlay() + ")";
            }
        }

        // Silent fallback for DE and other unlisted languages; no prefsManager read happens on
        // this path.
        return "";
    }
}
