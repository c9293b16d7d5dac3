<?php
// Only a logged-in user gets here (ServletFilterAuthentication).
include __DIR__ . '/../index.php';
