/*
 * Holds the game's fixed user-facing strings in one static array of five entries: two yes/no
 * prompts, a credits block, and two help texts, one for key controls and one for touch controls.
 */
package mivevan;

/**
 * Dialog prompts, credits text and help texts.
 */
public final class Messages {

    /**
     * Callers reach each string by its array position, so inserting or reordering entries shifts
     * every later index. Lines inside an entry are split with \r rather than \n. The two help
     * texts share the same opening paragraph and differ only in the control instructions at the
     * end.
     */
    public static final String[] texts = {

            // Array index 0: Sound prompt
            "Do You want to\rEnable Sound?",

            // Array index 1: Exit confirmation dialog
            "Do you really want\rto exit?",

            // Array index 2: Credits/about text
            "Developed By:\rSample Games Studio, Exampleville\rApplication Name:\rExtreme Bike Run\rVersion No.: 1.0",

            // Array index 3: Help with key controls
            "Extreme Bike Run is a fun and exciting sports Bike racing game. Become the rider of some of the fastest Bikes on the City streets on an endless highway. This amazingly realistic racing Bike riding game is packed full of super cool fast racing Bikes with exciting features of Bikes. Become a Bike racer and drive through traffic at crazy speeds. Game consists of features such as :- An endless highway for racing and to dodge the traffic,  Auto Speed Ups, Hit fuel cars to collect fuel.\r\rPress Key Left or Num Key 4 to Move Bike in Left Direction.\r\rPress Key Right or Num Key 6 to Move Bike in Right Direction.\r\rPress Key Up or Num Key 2 to accelerate Bike .\r\rPress Key Down or Num Key 8 to apply brakes.\r\rPress Key Select or Num Key 5 to Jump Your Bike.",

            // Array index 4: Help with touch controls
            "Extreme Bike Run is a fun and exciting sports Bike racing game. Become the rider of some of the fastest Bikes on the City streets on an endless highway. This amazingly realistic racing Bike riding game is packed full of super cool fast racing Bikes with exciting features of Bikes. Become a Bike racer and drive through traffic at crazy speeds. Game consists of features such as :- An endless highway for racing and to dodge the traffic,  Auto Speed Ups, Hit fuel cars to collect fuel.\r\rTap on onscreen keyboard to move Bike in respective directions.\r\rTap on screen and slide in upward direction to Jump Your Bike.",
    };
}
