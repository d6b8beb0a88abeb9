// Dutch texts of the player's own controls, loaded before its other scripts.
var translations = { "Play": "Afspelen", "Pause": "Pauzeren", "Fullscreen": "Volledig scherm" };
