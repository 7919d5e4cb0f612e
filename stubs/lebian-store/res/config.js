var config = {"scene": "main"};
