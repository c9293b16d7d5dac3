<?php
// Only an administrator gets here (ServletFilterAdministrator).
include __DIR__ . '/../index.php';
