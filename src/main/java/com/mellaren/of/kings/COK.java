package com.mellaren.of.kings;

/** The launcher activity, the main class that notification intents name. */
public class COK extends EmpireActivity {
}
