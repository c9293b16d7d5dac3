<?php
// Prints what PHPServlet hands PHP: the request, its body and the CC_ variables.
header('Content-Type: text/plain');
echo 'script: ', $_SERVER['SCRIPT_NAME'], "\n";
echo 'method: ', $_SERVER['REQUEST_METHOD'], "\n";
echo 'query: ', $_SERVER['QUERY_STRING'] ?? '', "\n";
echo 'body: ', file_get_contents('php://input'), "\n";
foreach (getenv() as $name => $value)
	if (strpos($name, 'CC_') === 0)
		echo $name, '=', $value, "\n";
